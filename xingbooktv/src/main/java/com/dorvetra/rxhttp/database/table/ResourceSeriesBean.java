/*
 * Holds one resource series as a mutable bean: its id, name and display text, prices, flags,
 * timestamps, and a list of ResourceDetailBean items. The constructor, addItem and addItems build
 * the content list, and the setters overwrite fields directly. getPayPrice works out the charged
 * price from price and discountPrice. writeToParcel and the Parcel constructor, reached through
 * CREATOR, write and read every instance field in one fixed order, and the class also declares
 * Serializable.
 */
package com.dorvetra.rxhttp.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A resource series and its detail items. It can be passed as a Parcel or through Java
 * serialization.
 */
public class ResourceSeriesBean implements Parcelable,Serializable{
    public final static String ALBUM_ID_LINK = "f2bad3d750e04cfc9907284c5d381d38";
    public static final String TAG = "ResourceSeriesBean";
    private String id;
    private String name;
    private String cover;
    private String brief;
    private String type;
    private String tags;
    private int clickNum;
    private String status;
    private long onlineTime;
    private String previewUrl;
    private int price;
    private boolean giftFlag;
    private boolean finishFlag;
    private boolean deleteFlag;
    private long createTime;
    private long modifyTime;
    private String createUser;
    private String modifyUser;
    private boolean buyFlag;
    /**
     * Only compared with 0 in getPayPrice, so any nonzero value replaces price, even a larger one:
     * price 500 with discountPrice 800 pays 800.
     */
    private int discountPrice;
    private boolean inActivity;
    private boolean collectFlag;
    private boolean vipFlag;
    /**
     * Null only after setContent(null) or after reading a Parcel that stored a null list. addItem
     * recovers from that state, but addItems throws a NullPointerException.
     */
    private ArrayList<ResourceDetailBean> content;
    private String bgPic;
    /**
     * A null or empty id or name leaves that field null. The content list always starts out empty,
     * never null.
     */
    public ResourceSeriesBean(String resType,String orid, String name){
        // Unlike id and name, the type is stored as given, so null or an empty string is kept.
        this.type = resType;
        if(orid != null && !orid.isEmpty())
            this.id = orid;
        if(name != null && !name.isEmpty())
            this.name = name;
        content = new ArrayList<ResourceDetailBean>();
    }
    /**
     * Creates the list again if setContent has set it to null.
     */
    public void addItem(ResourceDetailBean bean){
        if(content == null)
            content = new ArrayList<ResourceDetailBean>();
        // No duplicate check is made, so a bean added twice appears twice in the list and in any
        // Parcel written from it.
        content.add(bean);
    }
    /**
     * A null argument adds nothing. This method does not create the content list, so content must
     * be non-null here.
     */
    public void addItems(ArrayList<ResourceDetailBean> beans){
        if(beans == null){
            beans = new ArrayList<ResourceDetailBean>();
        }
        content.addAll(beans);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isGiftFlag() {
        return giftFlag;
    }

    public void setGiftFlag(boolean giftFlag) {
        this.giftFlag = giftFlag;
    }

    public boolean getFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(boolean finishFlag) {
        this.finishFlag = finishFlag;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public boolean isBuyFlag() {
        return buyFlag;
    }

    public void setBuyFlag(boolean buyFlag) {
        this.buyFlag = buyFlag;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public boolean isInActivity() {
        return inActivity;
    }

    public void setInActivity(boolean inActivity) {
        this.inActivity = inActivity;
    }

    public boolean isCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(boolean collectFlag) {
        this.collectFlag = collectFlag;
    }

    public boolean isVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    public ArrayList<ResourceDetailBean> getContent() {
        // Returns the live list, not a copy, so changes made through it change this bean and what
        // writeToParcel later writes.
        return content;
    }

    public void setContent(ArrayList<ResourceDetailBean> content) {
        // Stores the caller's list reference itself, so later changes to that list show up here,
        // and null is accepted.
        this.content = content;
    }

    /**
     * A discountPrice of 0 means there is no discount. For example, price 990 with discount 0 pays
     * 990, and price 990 with discount 590 pays 590.
     */
    public int getPayPrice(){
        return discountPrice == 0 ? price : discountPrice;
    }
    /**
     * Returns 0 because nothing here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null String is written with a null marker, so readString gives null back and not an
        // empty string.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.brief);
        dest.writeString(this.type);
        dest.writeString(this.tags);
        dest.writeInt(this.clickNum);
        dest.writeString(this.status);
        dest.writeLong(this.onlineTime);
        dest.writeString(this.previewUrl);
        dest.writeInt(this.price);
        // Each boolean takes one byte, 1 or 0, which the Parcel constructor turns back with a != 0
        // test.
        dest.writeByte(this.giftFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.finishFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleteFlag ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifyTime);
        dest.writeString(this.createUser);
        dest.writeString(this.modifyUser);
        dest.writeByte(this.buyFlag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.discountPrice);
        dest.writeByte(this.inActivity ? (byte) 1 : (byte) 0);
        dest.writeByte(this.collectFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipFlag ? (byte) 1 : (byte) 0);
        // A null list is written as a marker, so reading it back also gives null rather than an
        // empty list.
        dest.writeTypedList(this.content);
        // bgPic comes after the list, so a reader must read the whole list first, or bgPic gets
        // bytes from the list.
        dest.writeString(this.bgPic);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one side must be added at
     * the same position in the other.
     */
    protected ResourceSeriesBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cover = in.readString();
        this.brief = in.readString();
        this.type = in.readString();
        this.tags = in.readString();
        this.clickNum = in.readInt();
        this.status = in.readString();
        this.onlineTime = in.readLong();
        this.previewUrl = in.readString();
        this.price = in.readInt();
        // Any nonzero byte reads as true.
        this.giftFlag = in.readByte() != 0;
        this.finishFlag = in.readByte() != 0;
        this.deleteFlag = in.readByte() != 0;
        this.createTime = in.readLong();
        this.modifyTime = in.readLong();
        this.createUser = in.readString();
        this.modifyUser = in.readString();
        this.buyFlag = in.readByte() != 0;
        this.discountPrice = in.readInt();
        this.inActivity = in.readByte() != 0;
        this.collectFlag = in.readByte() != 0;
        this.vipFlag = in.readByte() != 0;
        // Each item is rebuilt through ResourceDetailBean.CREATOR. If the writer stored a null
        // list, content becomes null here, which matters later for addItems.
        this.content = in.createTypedArrayList(ResourceDetailBean.CREATOR);
        this.bgPic = in.readString();
    }

    /**
     * Parcelable requires this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ResourceSeriesBean> CREATOR = new Creator<ResourceSeriesBean>() {
        @Override
        public ResourceSeriesBean createFromParcel(Parcel source) {
            // Sends every Parcel read through the protected constructor, so the order of fields is
            // kept in that one place.
            return new ResourceSeriesBean(source);
        }

        @Override
        public ResourceSeriesBean[] newArray(int size) {
            // The array holds only nulls; Parcel fills the slots later with createFromParcel.
            return new ResourceSeriesBean[size];
        }
    };

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }
}
