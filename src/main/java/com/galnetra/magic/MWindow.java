package com.galnetra.magic;

import com.galnetra.magic.view.MViewGroup;

import java.util.List;

/**
 * The project the engine previews and combines: its config, the video group, the attached views
 * and the audios. Its native object exists from construction (MagicPreview reads it directly);
 * each setter hands its part on to it, so a window Gson filled goes back through the setters
 * (MagicUtil.resetWindow).
 */
public class MWindow {

    public transient long mNativeObject;
    public MConfig config;
    public MViewGroup video;
    public MViewGroup attaches;
    public List<MAudio> audios;

    public MWindow() {
        mNativeObject = createNativeObject();
    }

    private native long createNativeObject();
    private native void nativeRelease(long objPtr);
    private native void setConfig(long objPtr, long config);
    private native void setVideo(long objPtr, long video);
    private native void setAttaches(long objPtr, long attaches);
    private native void setAudios(long objPtr, long[] audios);

    public MConfig getConfig() {
        return config;
    }

    public void setConfig(MConfig config) {
        this.config = config;
        if (config != null) {
            setConfig(mNativeObject, config.initNativeObject());
        }
    }

    public MViewGroup getVideo() {
        return video;
    }

    public void setVideo(MViewGroup video) {
        this.video = video;
        if (video != null) {
            setVideo(mNativeObject, video.initNativeObject());
        }
    }

    public MViewGroup getAttaches() {
        return attaches;
    }

    public void setAttaches(MViewGroup attaches) {
        this.attaches = attaches;
        if (attaches != null) {
            setAttaches(mNativeObject, attaches.initNativeObject());
        }
    }

    public List<MAudio> getAudios() {
        return audios;
    }

    public void setAudios(List<MAudio> audios) {
        this.audios = audios;
        if (audios != null) {
            long[] handles = new long[audios.size()];
            for (int i = 0; i < handles.length; i++) {
                handles[i] = audios.get(i).initNativeObject();
            }
            setAudios(mNativeObject, handles);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (mNativeObject != 0) {
            nativeRelease(mNativeObject);
        }
    }
}
