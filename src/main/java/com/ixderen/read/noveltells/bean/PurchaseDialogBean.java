/*
 * Carries the server's answer for one locked chapter: its prices, both balances, read and pack-buy
 * flags, the ad-unlock counts, subscription state and a list of payment channels, each with its
 * offers. Every nested type is Serializable, so the whole tree can go through Java serialization
 * at once. PayInfo is also Parcelable, so a single channel can travel through an Android Parcel on
 * its own. There are no setters; the outer fields are only ever filled by deserialization.
 */
package com.ixderen.read.noveltells.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A locked chapter's price with the reader's balances, the unlock-by-ad state and the recharge
 * offers per payment channel.
 */
public class PurchaseDialogBean implements Serializable {
    private String book_id;
    private String chapter_id;
    private int book_flag_type;
    private int chapter_price;
    private int old_chapter_price;
    private int gold_remain;
    private int silver_remain;
    private int can_read;
    private int pack_buy;
    /**
     * Stays null when the answer carries no ad-unlock block, so callers check it before reading
     * the counts.
     */
    private AdFreeRead ad_free_read;
    private SubscribeData subscribe_data;
    /**
     * getPay_info hands out this list itself, not a copy, so anything a caller changes shows in
     * the bean.
     */
    private ArrayList<PayInfo> pay_info;

    public String getBook_id() {
        return book_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public int getBook_flag_type() {
        return book_flag_type;
    }

    public int getChapter_price() {
        return chapter_price;
    }

    public int getOld_chapter_price() {
        return old_chapter_price;
    }

    public int getGold_remain() {
        return gold_remain;
    }

    public int getSilver_remain() {
        return silver_remain;
    }

    public int getCan_read() {
        return can_read;
    }

    public int getPack_buy() {
        return pack_buy;
    }

    public AdFreeRead getAd_free_read() {
        return ad_free_read;
    }

    public SubscribeData getSubscribe_data() {
        return subscribe_data;
    }

    public ArrayList<PayInfo> getPay_info() {
        return pay_info;
    }

    /** Ads watched today to read free, the daily allowance, and the button to show. */
    public static class AdFreeRead implements Serializable {
        /**
         * btn is kept as the server's int; these three fields match ReaderAdFinshBean's, which
         * reports the same state after an ad.
         */
        private int btn;
        private int ad_watch_num;
        private int ad_watch_count;

        public int getBtn() {
            return btn;
        }

        public int getAd_watch_num() {
            return ad_watch_num;
        }

        public int getAd_watch_count() {
            return ad_watch_count;
        }
    }

    /**
     * Serializable like every other nested type; without it, serializing the outer bean would
     * throw NotSerializableException when it reached this field.
     */
    public static class SubscribeData implements Serializable {
        private int can_read;
        private int in_buy;
        private int readfun_show_ad;

        public int getCan_read() {
            return can_read;
        }

        public int getIn_buy() {
            return in_buy;
        }

        public int getReadfun_show_ad() {
            return readfun_show_ad;
        }
    }

    /** One payment channel and its recharge offers. */
    public static class PayInfo implements Parcelable, Serializable {
        private int pay_id;
        private String pay_title;
        private int recommend;
        private String recommend_text;
        private List<Items> items;

        /**
         * Reads the fields in exactly the order writeToParcel writes them (int, string, int,
         * string, list); changing one order without the other misreads every later field.
         */
        protected PayInfo(Parcel in) {
            pay_id = in.readInt();
            pay_title = in.readString();
            recommend = in.readInt();
            recommend_text = in.readString();
            // readList appends into an existing list, so a fresh one is made first. A list written
            // as null comes back here as an empty list, not null.
            items = new ArrayList<>();
            in.readList(items, Items.class.getClassLoader());
        }

        /**
         * Android looks up this field by name to rebuild a PayInfo from a Parcel; newArray only
         * allocates the array.
         */
        public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
            @Override
            public PayInfo createFromParcel(Parcel in) {
                return new PayInfo(in);
            }

            @Override
            public PayInfo[] newArray(int size) {
                return new PayInfo[size];
            }
        };

        public int getPay_id() {
            return pay_id;
        }

        public String getPay_title() {
            return pay_title;
        }

        public int getRecommend() {
            return recommend;
        }

        public String getRecommend_text() {
            return recommend_text;
        }

        public List<Items> getItems() {
            return items;
        }

        @Override
        public int describeContents() {
            // 0 because nothing written here is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(pay_id);
            parcel.writeString(pay_title);
            parcel.writeInt(recommend);
            parcel.writeString(recommend_text);
            // Items is only Serializable, so writeList stores each element as a serialized value;
            // a null items field is written as a null list.
            parcel.writeList(items);
        }

        /** One offer: goods_name coins for goods_price dollars, plus giving coupons. */
        public static class Items implements Serializable {
            private String goods_id;
            private String google_id;
            private String goods_name;
            private String goods_price;
            private String price;
            private String giving;
            private String flag_txt;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoogle_id() {
                return google_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getPrice() {
                return price;
            }

            public String getGiving() {
                return giving;
            }

            public String getFlag_txt() {
                return flag_txt;
            }
        }
    }
}
