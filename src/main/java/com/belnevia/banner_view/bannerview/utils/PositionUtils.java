/*
 * Converts between positions in a looping banner's padded page list and indices into the real data
 * list, in both directions. Mode 0 pads one page at each end and any other mode pads two; with
 * looping off, positions pass through unchanged.
 */
package com.belnevia.banner_view.bannerview.utils;

public class PositionUtils {

    /**
     *
     * 计算该位置实际对应的数据源位置
     * @param isCanLoop 是否循环滚动
     * @param position  位置
     * @param realCount 数据源数量
     * @param scrollMode 模式（一般模式或循环模式）
     */
    public static int getRealPosition(boolean isCanLoop, int position, int realCount, int scrollMode) {
        if (isCanLoop) {
            // Mode 0 with 3 items: positions 0..4 map to 2, 0, 1, 2, 0.
            if(scrollMode== 0){
                if (position == 0) {
                    return realCount - 1;
                } else if (position == realCount + 1) {
                    return 0;
                } else {
                    return position - 1;
                }
            }else{
                if (position == 0) {
                    // With one item realCount - 2 would be -1, so 0 is returned instead; with 3
                    // items, positions 0..6 map to 1, 2, 0, 1, 2, 0, 1.
                    if(realCount==1){
                        return 0;
                    }else{
                        return realCount - 2;
                    }
                } else if (position == 1) {
                    return realCount - 1;
                } else if (position == realCount + 3) {
                    return 1;
                } else if (position == realCount + 2) {
                    return 0;
                } else {
                    return position - 2;
                }
            }
        } else {
            return position;
        }
    }

    /**
     *
     * 计算数据源位置对应滚动到该位置
     */
    public static int toUnrealPosition(boolean isCanLoop,int position, int realCount, int scrollMode){
        if(isCanLoop){
            if(scrollMode==0){
                // Indices at or past realCount land on the last real item's page, e.g. with 3
                // items, 5 gives 3 in mode 0 and 4 otherwise.
                return (position < realCount) ? position + 1 : realCount;
            }else{
                return (position < realCount) ? position + 2 : realCount+1;
            }
        }else{
            return position;
        }
    }

}
