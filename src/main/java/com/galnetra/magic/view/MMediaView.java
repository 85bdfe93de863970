/*
 * Describes one media clip on a timeline and builds its native counterpart, together with the
 * native filters, layout, crop and rotation that the clip refers to. createNativeObject gathers
 * the public fields, initializes each child object to get its handle and passes everything to
 * createMMediaView. The setters keep the Java field current and, once mNativeObject is nonzero,
 * forward the value along with the view type from type.getType(), which every native call takes.
 * Release also goes by view type, through nativeRelease during finalize.
 */
package com.galnetra.magic.view;

import com.galnetra.magic.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MMediaView extends MView {

    public static final  int MEDIA_ATTACH_TYPE_NORMAL =0;//普通关联
    public static final  int MEDIA_ATTACH_TYPE_ATTACH =1;//附加项目打开关联
    public static final  int MEDIA_ATTACH_TYPE_COMPONENT =2;//组件合成生成

    public String getBgColor() {
        return bgColor;
    }

    public boolean isAlign() {
        return align;
    }


    public long getAttachTime() {
        return attachTime;
    }

    public MCrop getCrop() {
        return crop;
    }

    public long getCutEndTs() {
        return cutEndTs;
    }

    public long getCutStartTs() {
        return cutStartTs;
    }

    public List<MFilter> getFilters() {
        return filters;
    }

    public MLayout getLayout() {
        return layout;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public String getScaleType() {
        return scaleType;
    }

    public long getVideoFadeInDuration() {
        return videoFadeInDuration;
    }

    public long getVideoFadeOutDuration() {
        return videoFadeOutDuration;
    }

    public long getShowDuration() {
        return showDuration;
    }

    public long getViewId() {
        return viewId;
    }

    public float getVolume() {
        return volume;
    }

    public long getVolumeFadeInDuration() {
        return volumeFadeInDuration;
    }

    public long getVolumeFadeOutDuration() {
        return volumeFadeOutDuration;
    }

    public int getzIndex() {
        return zIndex;
    }

    /**
     * The public fields below are the values handed to createMMediaView; writing one directly,
     * rather than through its setter, leaves an existing native view unchanged.
     */
    public long viewId = 0;
    public MCrop crop;
    public  Rotation  rotation;
    public MLayout layout;
    /**
     * May be null; createMMediaView and setFilters treat null and empty alike.
     */
    public List<MFilter> filters;
    public long cutStartTs = 0;
    public long  cutEndTs = -1;
    public long mediaDuration = 0;//媒体真实时长
    public long showDuration = -1;//显示时长
    /**
     * rmSound, speed, volume, both volume fades, align, timeLinenumber and attachType are neither
     * arguments of createMMediaView nor forwarded by their setters, so in this class they stay on
     * the Java side.
     */
    public boolean rmSound = false;//是否去除视频原声
    public String mediaUrl = "";
    public boolean repeat  = false;//mediaurl那一段素材是否需要重复
    public long attachTime = 0;
    public boolean align = false;
    public double speed = 1.0;//播放速度
    public String scaleType ="Normal";
    public String bgColor="#FFFFFF";
    public boolean mirrorX = false;
    public boolean mirrorY = false;
    public float volume=1.0f;//素材音量
    public long volumeFadeInDuration=0;//音量淡入淡出
    public long volumeFadeOutDuration=0;//音量淡入淡出
    public long videoFadeInDuration = 0;
    public long videoFadeOutDuration = 0;
    public  boolean isTailVideo = false;//否是视频尾巴
    public  String sourceContent = "";//图片文字版本号
    public String blendMode = "";
    public int zIndex = 0;
    public int timeLinenumber=1;//判断素材所属时间线  1:主线 2：画中画
    public int attachType = 0;//界定素材类型 是否是其他项目导入 0 普通 1：导入
    /**
     * Turns every child into a native handle first: filters become a long array in list order, and
     * layout, crop and rotation each become one handle.
     */
    public long createMMediaView(){
        // Stays null when filters is null or empty, so native code then receives a null array
        // rather than a zero-length one.
        long[] nativeFilters = null;
        if( CollectionUtils.isNotEmpty(filters) ){
            nativeFilters = new long[filters.size()];
            for (int i = 0; i < filters.size(); i++) {
                // initNativeObject reuses a filter's existing handle, so a filter shared by two
                // views passes the same pointer to both.
                long filterPointer = filters.get(i).initNativeObject();
                nativeFilters[i] = filterPointer;
            }
        }
        // A missing layout, crop or rotation is passed as 0; for example, a clip with only a
        // layout sends that layout's handle, then the filter array, then 0 for crop and 0 for
        // rotation.
        return createMMediaView(viewId,type.getType(),cutStartTs,cutEndTs,mediaDuration,attachTime,mediaUrl,
                layout == null ?0:layout.initNativeObject(),
                nativeFilters,
                crop==null?0:crop.initNativeObject(),
                rotation!=null?rotation.initNativeObject():0,isTailVideo,videoFadeInDuration,videoFadeOutDuration,scaleType,bgColor,repeat,sourceContent,showDuration,zIndex,mirrorX,mirrorY,blendMode);
    }


    /**
     * Calls createMMediaView without checking mNativeObject; only the child handles are reused.
     */
    @Override
    public long createNativeObject() {
                return  createMMediaView();
    }

    /**
     * Frees this view's native object through the type-aware release before the superclass
     * finalizer runs.
     */
    @Override
    public void finalize() throws Throwable {
        if( mNativeObject != 0){
            nativeRelease(mNativeObject);
        }
        super.finalize();
    }
    /**
     * Adds the view type to the plain handle release, as every native call in this class does.
     */
    public void nativeRelease(long objPtr){
        nativeRelease(objPtr,type.getType());
    }

    /**
     * JNI binds this declaration by name and signature, so its parameter order must match both the
     * call above and the native side; crop arrives as clip.
     */
    private native long createMMediaView(long viewId,int viewType,long cutStartTs,long cutEndTs,long mediaDuration,long attachTime,String mediaUrl,
                                         long  layout,long[] filters,long clip,long rotation,boolean isTailVideo,long videoFadeInDuration,long videoFadeOutDuration,String scaleType,String bgColor,boolean repeat,String sourceContent,long showDuration,int zIndex,boolean mirrorX,boolean mirrorY, String blendMode);

    private native void nativeRelease(long objPtr,int viewType);

    private native void setViewId(long objPtr,int viewType,long viewId);
    private native void setNativeCutStartTs(long objPtr,int viewType,long cutStartTs);
    private native void setNativeCutEndTs(long objPtr,int viewType,long cutEndTs);
    private native  void setNativeMediaDuration(long objPtr,int viewType,long mediaDuration);
    private  native void setNativeMediaUrl(long objPtr,int viewType,String mediaUrl);
    private native void setNativeTail(long objPtr,int viewType,boolean isTailVideo);
    private native void setNativeAttachTime(long objPtr,int viewType,long attachTime);
    private native void setCrop(long objPtr,int viewType,long clip);
    private native void setRotation(long objPtr,int viewType,long  rotation);
    private native void setLayout(long objPtr,int viewType,long layout);
    private native void setFilters(long objPtr,int viewType,long[] filters);
    private native void clearFilters(long objPtr,int viewType);
    private native void addFilter(long objPtr,int viewType,long filter);
    private native void removeFilter(long objPtr,int viewType,long filter);
    private native void setScaleType(long objPtr,int viewType,String scaleType);
    private native void setBgColor(long objPtr,int viewType,String bgColor);
    private native void setVideoFadeInDuration(long objPtr,int viewType,long videoFadeInDuration);
    private native void setVideoFadeOutDuration(long objPtr,int viewType,long videoFadeOutDuration);
    private native void setRepeat(long objPtr,int viewType,boolean repeat);
    private native void setSourceContent(long objPtr,int viewType,String sourceContent);
    private native void setShowDuration(long objPtr,int viewType,long showDuration);
    private native void setMirrorX(long objPtr,int viewType,boolean mirrorX);
    private native void setMirrorY(long objPtr,int viewType,boolean mirrorY);
    private native void setzIndex(long objPtr,int viewType,int zIndex);
    private native void setBlendMode(long objPtr,int viewType,String blendMode);


    public boolean isRepeat() {
        return repeat;
    }


    public String getSourceContent() {
        return sourceContent;
    }

    public boolean isRmSound() {
        return rmSound;
    }

    public boolean isTailVideo() {
        return isTailVideo;
    }

    public double getSpeed() {
        return speed;
    }

    public boolean isMirrorX() {
        return mirrorX;
    }

    public boolean isMirrorY() {
        return mirrorY;
    }

    public String getBlendMode()
    {
        return blendMode;
    }

    /// 视图id
    public void setViewId(long viewId) {
        this.viewId = viewId;
        if( mNativeObject != 0 ){
            // Every native setter needs type.getType() alongside the handle, so type must be
            // non-null whenever a setter runs after creation.
            setViewId(mNativeObject,type.getType(),viewId);
        }
    }
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
        if( mNativeObject != 0 ){
            setBgColor(mNativeObject,type.getType(),bgColor);
        }

    }

    /// 设置音量淡入淡出时长

    public void setVolumeFadeInDuration(long volumeFadeInDuration) {
        // Only stored: there is no native setter for volume fades.
        this.volumeFadeInDuration = volumeFadeInDuration;
    }

    public void setVideoFadeInDuration(long videoFadeInDuration) {
        this.videoFadeInDuration = videoFadeInDuration;
        if( mNativeObject != 0 ){
            setVideoFadeInDuration(mNativeObject,type.getType(),videoFadeInDuration);
        }

    }

    public void setVideoFadeOutDuration(long videoFadeOutDuration) {
        this.videoFadeOutDuration = videoFadeOutDuration;
        if( mNativeObject != 0 ){
            setVideoFadeOutDuration(mNativeObject,type.getType(),videoFadeOutDuration);
        }
    }

    public void setVolumeFadeOutDuration(long volumeFadeOutDuration) {
        this.volumeFadeOutDuration = volumeFadeOutDuration;
    }

    /// 音量大小，1为原声音量
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /// 设置图片文字的readme
    public void  setSourceContent(String readme){
        sourceContent  = readme;
        if( mNativeObject != 0 ){
            setSourceContent(mNativeObject,type.getType(),readme);
        }
    }

    ///延长时间重复片段
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
        if (mNativeObject != 0) {
            setRepeat(mNativeObject, type.getType(), repeat);
        }
    }

    /// 设置裁剪的起始点
    public void setCutStartTs(long cutStartTs) {
        this.cutStartTs = cutStartTs;
        if( mNativeObject != 0 ){
            setNativeCutStartTs(mNativeObject,type.getType(),cutStartTs);
        }
    }

    /// 设置倍速(倍数)
    public void setSpeed(double speed) {
        // Kept only here; createMMediaView has no speed argument.
        this.speed = speed;
    }

    public void setRmSound(boolean rmSound) {
        this.rmSound = rmSound;
    }

    /// 设置裁剪的结束点
    public void setCutEndTs(long cutEndTs) {
        this.cutEndTs = cutEndTs;
        if( mNativeObject != 0 ){
            setNativeCutEndTs(mNativeObject,type.getType(),cutEndTs);
        }
    }

    /// 设置媒体时长
    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
        if(mNativeObject !=0 ){
            setNativeMediaDuration(mNativeObject,type.getType(),mediaDuration);
        }
    }

    /// 对于图片素材单独设置显示时间
    public void setShowDuration(long showDuration) {
        this.showDuration = showDuration;
        if( mNativeObject !=0 ){
            setShowDuration(mNativeObject,type.getType(),showDuration);
        }
    }

    /// 设置媒体地址
    public void setMediaUrl(String mediaUrl){
        this.mediaUrl = mediaUrl;
        if( mNativeObject !=0 ){
            setNativeMediaUrl(mNativeObject,type.getType(),mediaUrl);
        }
    }

    public void setTailVideo(boolean tailVideo) {
        isTailVideo = tailVideo;
        if( mNativeObject != 0 ){
            setNativeTail(mNativeObject,type.getType(),tailVideo);
        }
    }

    public void setFilters(List<MFilter> filters) {
        // The field is replaced first. Then, once created, native code is cleared for null or
        // empty input, or gets the whole handle array.
        this.filters = filters;

        // Before the native view exists, only the field changes; createMMediaView reads the list
        // later.
        if( mNativeObject != 0 && (filters == null || CollectionUtils.isEmpty(filters))){
            clearFilters(mNativeObject,type.getType());
        }else if( mNativeObject != 0 && CollectionUtils.isNotEmpty(filters) ){
            // The whole list is sent in order, and handles are created for any filter not yet
            // initialized.
            long[] pointers = new long[filters.size()];
            for (int i = 0; i < filters.size(); i++) {
                pointers[i] = filters.get(i).initNativeObject();
            }
            setFilters(mNativeObject,type.getType(),pointers);
        }

    }
    /// 设置层级
    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
        if( mNativeObject != 0 ){
            setzIndex(mNativeObject,type.getType(),zIndex);
        }
    }

    public int getTimeLinenumber() {
        return timeLinenumber;
    }

    /**
     * A null filter is ignored.
     */
    public void  addFilter(MFilter filter){
        if( filter !=null ){

            // With no filters yet, a new one-element list is installed through setFilters.
            // Otherwise the filter joins the list and, once created, its native handle is added.
            if( filters==null || (CollectionUtils.isEmpty(filters)) ){
                // The new list is mutable, so later addFilter calls can append to it.
                List<MFilter> newFilters = new ArrayList<>();
                newFilters.add(filter);
                setFilters(newFilters);
            }else {
               // This is the same list object that was given to setFilters, so the caller's list
               // grows as well.
               filters.add(filter);
               if( mNativeObject != 0 ){
                   // Only the new filter's handle is sent, rather than the whole array as
                   // setFilters sends.
                   addFilter(mNativeObject,type.getType(),filter.initNativeObject());
               }
            }
        }
    }

    /**
     * Does nothing, on the native side as well, when filter is null or the list is null or empty.
     */
    public void  removeFilter(MFilter filter){
        if( filter !=null ){
            if( filters != null && !CollectionUtils.isEmpty(filters) ){
                // List.remove matches by equals; MFilter defines none, so only the same instance
                // is removed.
                filters.remove(filter);
                if( mNativeObject != 0 ){
                    removeFilter(mNativeObject,type.getType(),filter.initNativeObject());
                }
            }
        }
    }
    /// 设置布局
    public void setLayout(MLayout layout ){
        this.layout = layout;
        // A null layout only clears the field; the native view is not told.
        if( mNativeObject !=0 && layout != null ){
            setLayout(mNativeObject,type.getType(),layout.initNativeObject());
        }
    }

    /// 设置媒体起始的播放空pts，即媒体起始点相比时间线的位置
    public void setAttachTime(long attachTime) {
        this.attachTime = attachTime;
        if( mNativeObject !=0 ){
            setNativeAttachTime(mNativeObject,type.getType(),attachTime);
        }
    }

    /// 设置对齐
    public void setAlign(boolean align) {
        this.align = align;
    }
    ///混合模式
    public void setBlendMode(String blendMode) {
        this.blendMode = blendMode;
        if( mNativeObject != 0 ){
            setBlendMode(mNativeObject,type.getType(),blendMode);
        }
    }
    /// 设置材料是否需要镜像翻转
    public void setMirrorX(boolean mirrorX) {
        this.mirrorX = mirrorX;
        if( mNativeObject != 0 ){
            setMirrorX(mNativeObject,type.getType(),mirrorX);
        }
    }
    /// 设置材料是否需要镜像翻转
    public void setMirrorY(boolean mirrorY) {
        this.mirrorY = mirrorY;
        if( mNativeObject != 0 ){
            setMirrorY(mNativeObject,type.getType(),mirrorY);
        }
    }


    public void  setScaleType(String scaleType){
        this.scaleType  = scaleType;
        if( mNativeObject != 0 ){
            setScaleType(mNativeObject,type.getType(),scaleType);
        }
    }


    /// 设置材料的裁剪区域
    public void setCrop(MCrop crop) {
        this.crop = crop;
        // As in setLayout, a null crop changes only the Java field and native code is not called.
        if( mNativeObject != 0 && crop != null ){
            setCrop(mNativeObject,type.getType(),crop.initNativeObject());
        }
    }
    /// 旋转属性
    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
        // The same rule applies here: a null rotation is not sent.
        if( mNativeObject != 0 && rotation != null ){
            setRotation(mNativeObject,type.getType(),rotation.initNativeObject());
        }
    }
    /**
     * Stored only; this class never sends the timeline number to native code.
     */
    public void setTimeLinenumber(int timeLinenumber) {
        this.timeLinenumber = timeLinenumber;
    }


    public int getAttachType() {
        return attachType;
    }

    /**
     * Stored only, like timeLinenumber; no native call carries attachType.
     */
    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }
}
