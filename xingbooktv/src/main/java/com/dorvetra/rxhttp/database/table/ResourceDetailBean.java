/*
 * Holds one resource record. Gson fills it from JSON, Room stores it as a row of the "history"
 * table keyed by id, it is passed between components as a Parcelable, and it is shown as a
 * multi-type list item. Many getters return fields directly or through StringUtil.getValueNotNull.
 * A few getters derive values from uploadMap entries on first call and cache them in fields: the
 * play id and version from the "book" entry, the play URL from a key chosen by resource type, and
 * the duration from the first entry. Those cached fields are parceled along with the rest, in the
 * same order both ways. List item type and weight come from the resource type and series flag, and
 * equality compares ids.
 */
package com.dorvetra.rxhttp.database.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.dorvetra.rxhttp.utils.StringUtil;

import java.io.Serializable;
import java.util.Map;

@Entity(tableName = "history", primaryKeys = {"id"})
public class ResourceDetailBean extends Resource implements Parcelable ,MultiItemEntity,Serializable {
    private static final long serialVersionUID = -5136066073995327900L;
    // Room requires @NonNull on a primary key column; equals reaches this field only through
    // getId.
    @SerializedName("id")
    @ColumnInfo
    @NonNull
    private String id;
    @SerializedName("title")
    @ColumnInfo
    private String title;
    @SerializedName("brief")
    @ColumnInfo
    private String brief;
    @SerializedName("remark")
    @ColumnInfo
    private String remark;
    @SerializedName("resType")
    @ColumnInfo
    private String resType;
    @SerializedName("cover")
    @ColumnInfo
    private String cover;
    @SerializedName("authorId")
    @ColumnInfo
    private String authorId;
    @SerializedName("authorName")
    @ColumnInfo
    private String authorName;
    @SerializedName("authorTitle")
    @ColumnInfo
    private String authorTitle;
    @SerializedName("status")
    @ColumnInfo
    private String status;
    @SerializedName("groupId")
    @ColumnInfo
    private String groupId;
    @SerializedName("onlineTime")
    @ColumnInfo
    private long onlineTime;
    @SerializedName("deleteFlag")
    @ColumnInfo
    private boolean deleteFlag;
    @SerializedName("createTime")
    @ColumnInfo
    private long createTime;
    @SerializedName("modifyTime")
    @ColumnInfo
    private long modifyTime;
    @SerializedName("createUser")
    @ColumnInfo
    private String createUser;
    @SerializedName("modifyUser")
    @ColumnInfo
    private String modifyUser;
    @SerializedName("tags")
    @ColumnInfo
    private String tags;
    @SerializedName("detailImg")
    @ColumnInfo
    private String detailImg;
    @SerializedName("getWay")
    @ColumnInfo
    private String getWay;// vip / seri / flashFree / free
    @SerializedName("clickNum")
    @ColumnInfo
    private int clickNum;
    // Typed as Object, so Gson keeps whatever JSON shape arrives; it is neither stored by Room nor
    // parceled.
    @SerializedName("tagMap")
    @Ignore
    private Object tagMap;
    // The code reads the keys "book", "video_720" and "audio" from this map and otherwise falls
    // back to its first entry. Room does not store it, so an instance read back from the table has
    // a null map, and the derived getters rely on whatever cached fields were stored.
    @SerializedName("uploadMap")
    @Ignore
    private Map<String, UploadBean> uploadMap;
    @SerializedName("token")
    @ColumnInfo
    private String token;
    @SerializedName("buyFlag")
    @ColumnInfo
    private boolean buyFlag;
    @SerializedName("collectFlag")
    @ColumnInfo
    private boolean collectFlag;
    @SerializedName("accessible")
    @ColumnInfo
    private boolean accessible;
    @SerializedName("seriesFlag")
    @ColumnInfo
    private boolean seriesFlag;
    @SerializedName("inActivity")
    @ColumnInfo
    private boolean inActivity;
    // skiposition and date have no JSON name and are not parceled, so they live only in the Room
    // row and in memory.
    @ColumnInfo
    private int skiposition;
    @ColumnInfo
    private long date;
    // Without @SerializedName, Gson maps these by field name; type stands in for a missing resType
    // and name for a missing title.
    private String type;
    private String name;
    private String currentOrid="";
    // null means the play URL has not been derived yet.
    private String playUrl=null;
    // -1 marks the duration as not computed; because of @Ignore, an instance loaded from the table
    // starts at -1 again.
    @Ignore
    private long duration=-1;
    // Used when no "book" upload supplies a version, or before one is parsed.
    private int version=1;
    // null means the "book" uri has not been parsed yet; a failed parse leaves "".
    private String dorveTraPlayId=null;

    public ResourceDetailBean() {
    }

    public int getSkiposition() {
        return skiposition;
    }

    public void setSkiposition(int skiposition) {
        this.skiposition = skiposition;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public String getId() {
        return StringUtil.getValueNotNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        // Copies name into title when title is null or empty, so toString, later calls and
        // parceling all see the copied value afterwards.
        if(StringUtil.isNullOrEmpty(title)){
            title=name;
        }
        return StringUtil.getValueNotNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return StringUtil.getValueNotNull(brief);
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getRemark() {
        return StringUtil.getValueNotNull(remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    @Override
    public String getPicture() {
        // Returns cover as stored, without the getValueNotNull wrapping that getCover applies.
        return  cover;
    }

    @Override
    public String getResType() {
        return StringUtil.getValueNotNull(resType);
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getCover() {
        return StringUtil.getValueNotNull(cover);
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return StringUtil.getValueNotNull(authorName);
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getStatus() {
        return StringUtil.getValueNotNull(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    // The primitive field is autoboxed, so the Long result is never null.
    public Long getCreateTime() {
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDetailImg() {
        return detailImg;
    }

    public void setDetailImg(String detailImg) {
        this.detailImg = detailImg;
    }

    public String getGetWay() {
        return getWay;
    }

    public void setGetWay(String getWay) {
        this.getWay = getWay;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public Object getTagMap() {
        return tagMap;
    }

    public void setTagMap(Object tagMap) {
        this.tagMap = tagMap;
    }

    public Map<String, UploadBean> getUploadMap() {
        return uploadMap;
    }

    public void setUploadMap(Map<String, UploadBean> uploadMap) {
        this.uploadMap = uploadMap;
    }

    public String getToken() {
        return StringUtil.getValueNotNull(token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isBuyFlag() {
        return buyFlag;
    }

    public void setBuyFlag(boolean buyFlag) {
        this.buyFlag = buyFlag;
    }

    public boolean isCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(boolean collectFlag) {
        this.collectFlag = collectFlag;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    @Override
    public boolean isSeriesFlag() {
        return seriesFlag;
    }

    public void setSeriesFlag(boolean seriesFlag) {
        this.seriesFlag = seriesFlag;
    }

    public boolean isInActivity() {
        return inActivity;
    }

    public void setInActivity(boolean inActivity) {
        this.inActivity = inActivity;
    }

    public String getAuthorTitle() {
        return StringUtil.getValueNotNull(authorTitle);
    }

    public void setAuthorTitle(String authorTitle) {
        this.authorTitle = authorTitle;
    }
    // Parcel uses this to rebuild instances through the protected Parcel constructor.
    public static final Parcelable.Creator<ResourceDetailBean> CREATOR = new Parcelable.Creator<ResourceDetailBean>() {

        @Override
        public ResourceDetailBean createFromParcel(Parcel source) {
            return new ResourceDetailBean(source);
        }

        @Override
        public ResourceDetailBean[] newArray(int size) {
            return new ResourceDetailBean[size];
        }
    };

    // Reads fields in exactly the order writeToParcel writes them; moving or adding a field in one
    // method but not the other shifts every later read. Fields not written, such as type, name,
    // skiposition, date and tagMap, come back with their declared defaults, and currentOrid comes
    // back as "" from its initializer.
    protected ResourceDetailBean(Parcel in) {
        id = in .readString();
        title = in .readString();
        brief = in .readString();
        remark = in .readString();
        resType = in .readString();
        cover = in .readString();
        authorId = in .readString();
        authorName = in .readString();
        authorTitle = in .readString();
        status = in .readString();
        groupId = in .readString();
        onlineTime = in .readLong();
        // Booleans travel as one byte, 1 or 0, and are decoded by comparing with 0.
        deleteFlag = in .readByte() != 0;
        createTime = in .readLong();
        modifyTime = in .readLong();
        createUser = in .readString();
        modifyUser = in .readString();
        tags = in .readString();
        detailImg = in .readString();
        getWay = in .readString();
        clickNum = in .readInt();
        token = in .readString();
        buyFlag = in .readByte() != 0;
        collectFlag = in .readByte() != 0;
        accessible = in .readByte() != 0;
        seriesFlag = in .readByte() != 0;
        inActivity = in .readByte() != 0;
        playUrl=in.readString();
        duration=in.readLong();
        version=in.readInt();
        dorveTraPlayId=in.readString();
        // The UploadBean class loader lets the Parcel find UploadBean.CREATOR for the map values;
        // the map is read last because it is written last.
        uploadMap = in.readHashMap(UploadBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(brief);
        dest.writeString(remark);
        dest.writeString(resType);
        dest.writeString(cover);
        dest.writeString(authorId);
        dest.writeString(authorName);
        dest.writeString(authorTitle);
        dest.writeString(status);
        dest.writeString(groupId);
        dest.writeLong(onlineTime);
        dest.writeByte((byte)(deleteFlag ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(createUser);
        dest.writeString(modifyUser);
        dest.writeString(tags);
        dest.writeString(detailImg);
        dest.writeString(getWay);
        dest.writeInt(clickNum);
        dest.writeString(token);
        dest.writeByte((byte)(buyFlag ? 1 : 0));
        dest.writeByte((byte)(collectFlag ? 1 : 0));
        dest.writeByte((byte)(accessible ? 1 : 0));
        dest.writeByte((byte)(seriesFlag ? 1 : 0));
        dest.writeByte((byte)(inActivity ? 1 : 0));
        dest.writeString(playUrl);
        dest.writeLong(duration);
        dest.writeInt(version);
        dest.writeString(dorveTraPlayId);
        // writeMap writes each UploadBean value through its own writeToParcel.
        dest.writeMap(uploadMap);
    }

    @Override
    public int getItemType() {
        // Copies type into resType when resType is null, which also changes what getResType and
        // later parceling return.
        if(resType==null){
            resType=type;
        }
        // Returns 1 for items that are not audio and are either a series or a video, else 0,
        // comparing case-insensitively. "video" with seriesFlag false gives 1, "AUDIO" with
        // seriesFlag true gives 0, and any other type gives 1 only when seriesFlag is set.
        return !resType.equalsIgnoreCase("AUDIO")&&(seriesFlag||resType.equalsIgnoreCase("VIDEO"))?1:0;
    }

    @Override
    public float getWeight() {
        if(resType==null){
            resType=type;
        }
        // Applies the same test as getItemType, giving 2.0f where that method gives 1 and 1.3f
        // where it gives 0.
        return !resType.equalsIgnoreCase("AUDIO")&&(seriesFlag||resType.equalsIgnoreCase("VIDEO"))?2.0f:1.3f;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrentOrid() {
        return currentOrid;
    }

    public void setCurrentOrid(String currentOrid) {
        this.currentOrid = currentOrid;
    }

    @Override
    public String toString() {
        return "ResourceDetailBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", brief='" + brief + '\'' +
                ", remark='" + remark + '\'' +
                ", resType='" + resType + '\'' +
                ", cover='" + cover + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorTitle='" + authorTitle + '\'' +
                ", status='" + status + '\'' +
                ", groupId='" + groupId + '\'' +
                ", onlineTime=" + onlineTime +
                ", deleteFlag=" + deleteFlag +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", createUser='" + createUser + '\'' +
                ", modifyUser='" + modifyUser + '\'' +
                ", tags='" + tags + '\'' +
                ", detailImg='" + detailImg + '\'' +
                ", getWay='" + getWay + '\'' +
                ", clickNum=" + clickNum +
                ", tagMap=" + tagMap +
                ", uploadMap=" + uploadMap +
                ", token='" + token + '\'' +
                ", buyFlag=" + buyFlag +
                ", collectFlag=" + collectFlag +
                ", accessible=" + accessible +
                ", seriesFlag=" + seriesFlag +
                ", inActivity=" + inActivity +
                '}';
    }

    public String getDorveTraPlayId() {
        // Parses the "book" upload only while the id is null; once a parse has failed, "" is
        // returned from then on.
        if(dorveTraPlayId!=null){
            return dorveTraPlayId;
        }
        dealBookUpLoad();
        return dorveTraPlayId;
    }
    public int getBookVersion(){
        // A non-null play id, whether parsed or set through setDorveTraPlayId, means version is
        // returned as it stands without reading uploadMap.
        if(dorveTraPlayId!=null){
            return version;
        }
        dealBookUpLoad();
        return version;
    }
    // The "book" upload uri has the form "<playId>-<version>".
    private void dealBookUpLoad(){
        // Every failure is swallowed: a null map, no "book" entry, a null uri, or a uri without
        // "-", where lastIndexOf gives -1 and substring(0, -1) throws. For "ab-cd-2" the index is
        // 5, the id becomes "ab-cd", and the version comes from "2" with 1 passed as the fallback.
        try{
            UploadBean bean=uploadMap.get("book");
            String uri = bean.getUri();
            int index = uri.lastIndexOf("-");
            // The id is assigned before the version is parsed; a failure before this line leaves
            // both id and version untouched.
            dorveTraPlayId = uri.substring(0,index);
            version = StringUtil.toInt(uri.substring(index+1),1);
        }catch (Exception e){}
        // Storing "" makes dorveTraPlayId non-null, so the uri is parsed at most once per
        // instance, even when parsing failed.
        if(dorveTraPlayId==null){
            dorveTraPlayId="";
        }
    }

    public String getPlayUrl() {
        // A non-null playUrl is returned without reading uploadMap, whether it was derived
        // earlier, parceled, loaded from the table or set through setPlayUrl. Calling
        // setPlayUrl(null) makes the next call derive it again.
        if(playUrl!=null){
            return StringUtil.getValueNotNull(playUrl);
        }

        // resType takes precedence over type. The switch matches case-sensitively, so only exact
        // "VIDEO" and "AUDIO" pick their specific keys; any other value, lowercase included, uses
        // the first upload entry.
        switch (StringUtil.getValueNotNull(resType==null?type:resType)){
            case "VIDEO":
                try{
                    UploadBean bean=uploadMap.get("video_720");
                    playUrl=bean.getUri();
                }catch (Exception e){}
                // A missing key or null uri leaves playUrl null here, so it falls back to the
                // first entry.
                if(playUrl==null){
                    playUrl=randomUrl();
                }
                break;
            case "AUDIO":
                try{
                    UploadBean bean=uploadMap.get("audio");
                    playUrl=bean.getUri();
                }catch (Exception e){}
                if(playUrl==null){
                    playUrl=randomUrl();
                }
                break;
            default:
                playUrl=randomUrl();
                break;
        }

        // Storing "" keeps playUrl non-null, so the derivation runs once per instance unless
        // setPlayUrl(null) resets it.
        if(playUrl==null){
            playUrl="";
        }
        return StringUtil.getValueNotNull(playUrl);
    }
    // Uri of the first upload entry, or "" if there is none.
    private String randomUrl(){
        String uri;
        try{
            // First entry in the map's iteration order. An empty map makes next() throw and a null
            // map throws as well; both end in "".
            UploadBean bean=uploadMap.entrySet().iterator().next().getValue();
            uri=bean.getUri();
        }catch (Exception e){
            uri="";
        }
        return StringUtil.getValueNotNull(uri);
    }
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getDuration() {
        // Any value other than -1 returns at once, including a cached 0.
        if(duration!=-1){
            return duration;
        }
        try{
            UploadBean bean=uploadMap.entrySet().iterator().next().getValue();
            // Scales the first entry's duration by 1000, so 95 becomes 95000. The first entry in
            // iteration order is used regardless of resource type.
            duration=bean.getDuration()*1000;
        }catch (Exception e){
            // Any failure, such as a null or empty map, caches 0, so later calls do not retry.
            duration=0;
        }
        return duration;
    }

    // These four checks are exact, case-sensitive matches on getWay; a null getWay makes all of
    // them false.
    public boolean isPayFree() {
        return "free".equals(getWay);
    }


    @Override
    public boolean isPayVip() {
        return "vip".equals(getWay);
    }

    public boolean isPaySeri() {
        return "seri".equals(getWay);
    }

    public boolean isPayFlashFree(){ return "flashFree".equals(getWay);}

    // Joins path, resType and orid into a custom-scheme query string without escaping, so values
    // containing "&" or "?" change how it splits.
    private static String getUrl(String path,String resType,String orid){
        return "xbmg://"+path+"?resType="+resType+"&orid="+orid;
    }



    public int getVersion() {
        return version;
    }

    // Any non-null value, even "", stops getDorveTraPlayId and getBookVersion from parsing
    // uploadMap.
    public void setDorveTraPlayId(String dorveTraPlayId) {
        this.dorveTraPlayId = dorveTraPlayId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    // One upload entry; the outer class reads only uri and duration from it.
    public static class UploadBean implements Parcelable, Serializable {
        private static final long serialVersionUID = -5136066073995327800L;
        private String uri;
        private int duration;
        private String cover;
        private String guide;
        /**
         * Held as Object, like tagMap; it is not parceled and appears only in toString.
         */
        private Object timeNode;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getGuide() {
            return guide;
        }

        public void setGuide(String guide) {
            this.guide = guide;
        }

        public Object getTimeNode() {
            return timeNode;
        }

        public void setTimeNode(Object timeNode) {
            this.timeNode = timeNode;
        }

        @Override
        public String toString() {
            return "UploadBean{" +
                    "uri='" + uri + '\'' +
                    ", duration=" + duration +
                    ", cover='" + cover + '\'' +
                    ", guide='" + guide + '\'' +
                    ", timeNode=" + timeNode +
                    '}';
        }


        public static final Parcelable.Creator<UploadBean> CREATOR = new Parcelable.Creator<UploadBean>() {

            @Override
            public UploadBean createFromParcel(Parcel source) {
                return new UploadBean(source);
            }

            @Override
            public UploadBean[] newArray(int size) {
                return new UploadBean[size];
            }
        };

        /**
         * Reads uri, duration, cover and guide in the order writeToParcel writes them; timeNode is
         * not carried and comes back null.
         */
        protected UploadBean(Parcel in) {
            uri = in .readString();
            duration = in .readInt();
            cover = in .readString();
            guide = in .readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uri);
            dest.writeInt(duration);
            dest.writeString(cover);
            dest.writeString(guide);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ResourceDetailBean)){
            return false;
        }
        ResourceDetailBean resourceDetailBean= (ResourceDetailBean) obj;
        // Ids are compared ignoring case, so "AB" equals "ab"; null or any object that is not a
        // ResourceDetailBean is unequal.
        return resourceDetailBean.getId().equalsIgnoreCase(getId());
    }

    @Override
    public int hashCode() {
        // Delegates to the superclass instead of hashing the id.
        return super.hashCode();
    }
}
