/*
 * Wraps one UDPInstructBean so it can travel in an Android Parcel. The bean holds two single
 * InstructResult values, pending and id, plus four InstructResult lists named done, waiting,
 * timeout and failed. Each writeToParcel writes in a fixed order, and the matching protected
 * Parcel constructor, reached through CREATOR, reads back in that same order.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UDPInstructData implements Parcelable {
    private UDPInstructBean data;

    public UDPInstructBean getData() {
        return data;
    }

    public void setData(UDPInstructBean data) {
        this.data = data;
    }

    public UDPInstructData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the bean's class name before its contents and also writes null
        // as null. The reader therefore needs a class loader and may get null back.
        dest.writeParcelable(this.data, flags);
    }

    protected UDPInstructData(Parcel in) {
        // The class loader of UDPInstructBean resolves the class name that writeParcelable
        // recorded.
        this.data = in.readParcelable(UDPInstructBean.class.getClassLoader());
    }

    public static final Creator<UDPInstructData> CREATOR = new Creator<UDPInstructData>() {
        @Override
        public UDPInstructData createFromParcel(Parcel source) {
            return new UDPInstructData(source);
        }

        @Override
        public UDPInstructData[] newArray(int size) {
            return new UDPInstructData[size];
        }
    };

    /**
     * The setters come before the field declarations, but the order that matters is the Parcel
     * order in writeToParcel and in the constructor below.
     */
    public static class UDPInstructBean implements Parcelable {
        public void setPending(InstructResult pending) {
            this.pending = pending;
        }

        public void setId(InstructResult id) {
            this.id = id;
        }

        public List<InstructResult> getDone() {
            return done;
        }

        public void setDone(List<InstructResult> done) {
            this.done = done;
        }

        public List<InstructResult> getWaiting() {
            return waiting;
        }

        public void setWaiting(List<InstructResult> waiting) {
            this.waiting = waiting;
        }

        public List<InstructResult> getTimeout() {
            return timeout;
        }

        public void setTimeout(List<InstructResult> timeout) {
            this.timeout = timeout;
        }

        public List<InstructResult> getFailed() {
            return failed;
        }

        public void setFailed(List<InstructResult> failed) {
            this.failed = failed;
        }

        private InstructResult pending;
        private InstructResult id;
        private List<InstructResult> done;
        private List<InstructResult> waiting;
        private List<InstructResult> timeout;
        private List<InstructResult> failed;

        public InstructResult getPending() {
            return pending;
        }

        public InstructResult getId() {
            return id;
        }

        public UDPInstructBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // pending and id go through writeParcelable, which includes the class name, while the
            // four lists use writeTypedList, which does not. The reader must therefore use
            // readParcelable and createTypedArrayList respectively, in this exact order.
            dest.writeParcelable(this.pending, flags);
            dest.writeParcelable(this.id, flags);
            dest.writeTypedList(this.done);
            dest.writeTypedList(this.waiting);
            dest.writeTypedList(this.timeout);
            dest.writeTypedList(this.failed);
        }

        protected UDPInstructBean(Parcel in) {
            // pending is read before id to match the write order. Both have the same type, so
            // swapping them would silently exchange the two values.
            this.pending = in.readParcelable(InstructResult.class.getClassLoader());
            this.id = in.readParcelable(InstructResult.class.getClassLoader());
            // Each list comes back as an ArrayList built with InstructResult.CREATOR, or as null
            // if a null list was written.
            this.done = in.createTypedArrayList(InstructResult.CREATOR);
            this.waiting = in.createTypedArrayList(InstructResult.CREATOR);
            this.timeout = in.createTypedArrayList(InstructResult.CREATOR);
            this.failed = in.createTypedArrayList(InstructResult.CREATOR);
        }

        public static final Parcelable.Creator<UDPInstructBean> CREATOR = new Parcelable.Creator<UDPInstructBean>() {
            @Override
            public UDPInstructBean createFromParcel(Parcel source) {
                return new UDPInstructBean(source);
            }

            @Override
            public UDPInstructBean[] newArray(int size) {
                return new UDPInstructBean[size];
            }
        };
    }
}
