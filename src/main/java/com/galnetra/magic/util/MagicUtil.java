/*
 * Makes scaled deep copies of the magic window model and converts it to and from JSON. The clone
 * methods walk a window from the top down: config, the video and attach groups, each view by its
 * runtime class, then layouts, fonts, shadows and subtitle parts. Along the way they multiply
 * pixel sizes and offsets by a ratio and truncate to int, while times, colours, text and paths are
 * passed over as they stand. One Gson setup keyed on a "type" property reads and writes views by
 * subclass, and toWindow follows parsing with resetWindow, which feeds fields back through their
 * setters. extractAudio reads a video's length with MediaPlayer and hands a one-video window to
 * the native extractor.
 */
package com.galnetra.magic.util;

import androidx.annotation.NonNull;

import android.media.MediaPlayer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnetra.magic.MAudio;
import com.galnetra.magic.MConfig;
import com.galnetra.magic.MWindow;
import com.galnetra.magic.MagicJni;
import com.galnetra.magic.view.MColorView;
import com.galnetra.magic.view.MCrop;
import com.galnetra.magic.view.MFilter;
import com.galnetra.magic.view.MGifView;
import com.galnetra.magic.view.MImageView;
import com.galnetra.magic.view.MLayout;
import com.galnetra.magic.view.MMediaView;
import com.galnetra.magic.view.MMixSubtitleView;
import com.galnetra.magic.view.MSubtitleView;
import com.galnetra.magic.view.MSvgView;
import com.galnetra.magic.view.MTransitionView;
import com.galnetra.magic.view.MVideoView;
import com.galnetra.magic.view.MView;
import com.galnetra.magic.view.MViewGroup;
import com.galnetra.magic.view.Rotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一些小工具
 */
public class MagicUtil {

    /**
     * Scales the frame size by ratio with truncation toward zero and keeps fps, so 1920x1080 at
     * 0.5 gives 960x540, and a width of 1081 at 0.5 gives 540 because 540.5 is cut to 540. Only
     * these three values are set; anything else stays as new MConfig() starts it.
     */
    public static MConfig cloneConfig(@NonNull MConfig config, float ratio) {
        MConfig clone = new MConfig();
        clone.setWidth((int) (config.getWidth() * ratio));
        clone.setHeight((int) (config.getHeight() * ratio));
        clone.setFps(config.getFps());
        return clone;
    }

    /**
     * Size, paddings and stroke width are multiplied by ratio and truncated, while font, colours
     * and text pass over unchanged; a font size of 15 at 0.5 becomes 7, not 8, since the cast
     * drops the fraction.
     */
    public static MSubtitleView.Font cloneFont(@NonNull MSubtitleView.Font font, float ratio) {
        MSubtitleView.Font clone = new MSubtitleView.Font();
        clone.setFont(font.getFont());
        clone.setFontColor(font.getFontColor());
        clone.setFontSize((int) (font.getFontSize() * ratio));
        clone.setLinePadding((int) (font.getLinePadding() * ratio));
        clone.setText(font.getText());
        clone.setStrokeColor(font.getStrokeColor());
        clone.setLetterPadding((int) (font.getLetterPadding() * ratio));
        clone.setStrokeWidth((int) (font.getStrokeWidth() * ratio));
        // The shadow is optional: a null one is left unset on the clone rather than passed to
        // cloneFontShadow, whose parameter is NonNull.
        if (font.getShadow() != null) {
            clone.setShadow(cloneFontShadow(font.getShadow(), ratio));
        }
        return clone;
    }

    /**
     * Blur and both offsets scale with ratio; offsets may be negative and truncate toward zero, so
     * -3 at 0.5 becomes -1.
     */
    public static MSubtitleView.FontShadow cloneFontShadow(@NonNull MSubtitleView.FontShadow source, float ratio) {
        MSubtitleView.FontShadow clone = new MSubtitleView.FontShadow();
        clone.setBlur((int) (source.getBlur() * ratio));
        clone.setColor(source.getColor());
        clone.setOffsetX((int) (source.getOffsetX() * ratio));
        clone.setOffsetY((int) (source.getOffsetY() * ratio));
        return clone;
    }

    /**
     * Width, height, rx and ry scale with ratio, but position is handed to the clone unscaled, as
     * the same value the source returns.
     */
    public static MLayout cloneLayout(@NonNull MLayout layout, float ratio) {
        MLayout clone = new MLayout();
        clone.setHeight((int) (layout.getHeight() * ratio));
        clone.setWidth((int) (layout.getWidth() * ratio));
        clone.setPosition(layout.getPosition());
        clone.setRx((int) (layout.getRx() * ratio));
        clone.setRy((int) (layout.getRy() * ratio));
        return clone;
    }

    /**
     * Takes no ratio; name, GLSL path and options are given to the new filter exactly as the
     * source's getters return them.
     */
    public static MFilter cloneMFilter(@NonNull MFilter filter) {
        MFilter clone = new MFilter();
        clone.setName(filter.getName());
        clone.setGlslPath(filter.getGlslPath());
        clone.setOptions(filter.getOptions());
        return clone;
    }

    /**
     * Times and view id copy directly; layout and mixed subtitle are deep-cloned with ratio only
     * when present, and otherwise stay at the new view's defaults.
     */
    public static MMixSubtitleView cloneMMixSubtitleView(@NonNull MMixSubtitleView source, float ratio) {
        MMixSubtitleView clone = new MMixSubtitleView();
        clone.setAttachTime(source.getAttachTime());
        clone.setViewId(source.getViewId());
        clone.setDetachTime(source.getDetachTime());
        if (source.getLayout() != null) {
            clone.setLayout(cloneLayout(source.getLayout(), ratio));
        }
        if (source.getMixSubtitle() != null) {
            clone.setMixSubtitle(cloneMixSubtitle(source.getMixSubtitle(), ratio));
        }
        return clone;
    }

    /**
     * Rebuilds the source as a new object of the same concrete media class, so the copy keeps its
     * runtime type. The checks run in order and the first match wins. A media view of any other
     * class leaves mMediaView null, skips every copy step and returns null, which cloneView passes
     * on.
     */
    public static MMediaView cloneMediaView(@NonNull MMediaView source, float ratio) {
        MMediaView mMediaView = null;
        if (source instanceof MVideoView) {
            mMediaView = new MVideoView();
        } else if (source instanceof MGifView) {
            mMediaView = new MGifView();
        } else if (source instanceof MImageView) {
            mMediaView = new MImageView();
        } else if (source instanceof MSvgView) {
            mMediaView = new MSvgView();
        } else if (source instanceof MColorView) {
            mMediaView = new MColorView();
        }

        if (mMediaView != null) {
            mMediaView.setViewId(source.getViewId());
            mMediaView.setAttachTime(source.getAttachTime());
            mMediaView.setCutStartTs(source.getCutStartTs());
            mMediaView.setCutEndTs(source.getCutEndTs());
            mMediaView.setMediaUrl(source.getMediaUrl());
            mMediaView.setTailVideo(source.isTailVideo());
            mMediaView.setRepeat(source.isRepeat());
            mMediaView.setMediaDuration(source.getMediaDuration());
            mMediaView.setShowDuration(source.getShowDuration());
            mMediaView.setAlign(source.isAlign());
            mMediaView.setRmSound(source.isRmSound());
            mMediaView.setSpeed(source.getSpeed());
            mMediaView.setRotation(source.getRotation());
            mMediaView.setScaleType(source.getScaleType());
            mMediaView.setBgColor(source.getBgColor());
            mMediaView.setSourceContent(source.getSourceContent());
            mMediaView.setVolume(source.getVolume());
            mMediaView.setVolumeFadeInDuration(source.getVolumeFadeInDuration());
            mMediaView.setVolumeFadeOutDuration(source.getVolumeFadeOutDuration());
            mMediaView.setVideoFadeInDuration(source.getVideoFadeInDuration());
            mMediaView.setVideoFadeOutDuration(source.getVideoFadeOutDuration());
            mMediaView.setTimeLinenumber(source.getTimeLinenumber());
            mMediaView.setAttachType(source.getAttachType());
            mMediaView.setzIndex(source.getzIndex());
            mMediaView.setMirrorX(source.isMirrorX());
            mMediaView.setMirrorY(source.isMirrorY());
            mMediaView.setBlendMode(source.getBlendMode());
            if (source.getLayout() != null) {
                mMediaView.setLayout(cloneLayout(source.getLayout(), ratio));
            }
            // Replaces the rotation copied above with a clone whose x and y are scaled; when the
            // source rotation is null, the earlier plain copy, also null, remains.
            if (source.getRotation() != null) {
                mMediaView.setRotation(cloneRotation(source.getRotation(), ratio));
            }
            if (source.getCrop() != null) {
                // Crop goes through MCrop's copy constructor and is not scaled by ratio.
                mMediaView.setCrop(new MCrop(source.getCrop()));
            }
            // A non-empty filter list is rebuilt element by element, so the clone holds its own
            // MFilter objects; a null or empty list is passed over as the same reference.
            if (CollectionUtils.isNotEmpty(source.getFilters())) {
                List<MFilter> filterList = new ArrayList<>();
                for (MFilter mFilter : source.getFilters()) {
                    filterList.add(MagicUtil.cloneMFilter(mFilter));
                }
                mMediaView.setFilters(filterList);
            } else {
                mMediaView.setFilters(source.getFilters());
            }
        }
        return mMediaView;
    }

    /**
     * Style and animation are cloned only when present. Word boxes are scaled one by one into a
     * new list, and a null or empty word list leaves the clone's list unset. Duration, rotation,
     * scale, text and texture path copy without scaling.
     */
    public static MMixSubtitleView.MixSubtitle cloneMixSubtitle(@NonNull MMixSubtitleView.MixSubtitle source, float ratio) {
        MMixSubtitleView.MixSubtitle clone = new MMixSubtitleView.MixSubtitle();
        if (source.getSubtitleStyle() != null) {
            clone.setSubtitleStyle(cloneMixSubtitleStyle(source.getSubtitleStyle(), ratio));
        }
        if (source.getSubtitleAnimate() != null) {
            clone.setSubtitleAnimate(cloneSubtitleAnimate(source.getSubtitleAnimate()));
        }
        if (CollectionUtils.isNotEmpty(source.getWordLayout())) {
            List<MMixSubtitleView.WordLayout> wordLayoutList = new ArrayList<>();
            for (MMixSubtitleView.WordLayout wordLayout : source.getWordLayout()) {
                wordLayoutList.add(cloneWordLayout(wordLayout, ratio));
            }
            clone.setWordLayout(wordLayoutList);
        }
        clone.setDuration(source.getDuration());
        clone.setRotation(source.getRotation());
        clone.setScale(source.getScale());
        clone.setText(source.getText());
        clone.setTextureImagePath(source.getTextureImagePath());
        return clone;
    }

    public static MMixSubtitleView.SubtitleFont cloneMixSubtitleFont(@NonNull MMixSubtitleView.SubtitleFont source) {
        MMixSubtitleView.SubtitleFont clone = new MMixSubtitleView.SubtitleFont();
        clone.setFontFamily(source.getFontFamily());
        clone.setFontStyle(source.getFontStyle());
        clone.setFontWeight(source.getFontWeight());
        clone.setTextColor(source.getTextColor());
        return clone;
    }

    /**
     * Blur is multiplied by ratio without an int cast and keeps its fraction, whereas distance is
     * truncated; degree and colour are unchanged. At ratio 0.5, a blur of 3 gives 1.5 and a
     * distance of 3 gives 1.
     */
    public static MMixSubtitleView.SubtitleShadow cloneMixSubtitleShadow(@NonNull MMixSubtitleView.SubtitleShadow source, float ratio) {
        MMixSubtitleView.SubtitleShadow clone = new MMixSubtitleView.SubtitleShadow();
        clone.setBlur(source.getBlur() * ratio);
        clone.setDegree(source.getDegree());
        clone.setDistance((int) (source.getDistance() * ratio));
        clone.setShadowColor(source.getShadowColor());
        return clone;
    }

    /**
     * Only the width scales; a width of 1 at ratio 0.5 truncates to 0.
     */
    public static MMixSubtitleView.SubtitleStroke cloneMixSubtitleStroke(@NonNull MMixSubtitleView.SubtitleStroke source, float ratio) {
        MMixSubtitleView.SubtitleStroke clone = new MMixSubtitleView.SubtitleStroke();
        clone.setStrokeColor(source.getStrokeColor());
        clone.setStrokeWidth((int) (source.getStrokeWidth() * ratio));
        return clone;
    }

    /**
     * Font, shadow and stroke are each cloned only when non-null, and the font clone takes no
     * ratio. Letter, line and outer padding scale with truncation, while alignment, background and
     * the vertical flag copy as they are.
     */
    public static MMixSubtitleView.SubtitleStyle cloneMixSubtitleStyle(@NonNull MMixSubtitleView.SubtitleStyle source, float ratio) {
        MMixSubtitleView.SubtitleStyle clone = new MMixSubtitleView.SubtitleStyle();
        if (source.getSubtitleFont() != null) {
            clone.setSubtitleFont(cloneMixSubtitleFont(source.getSubtitleFont()));
        }
        if (source.getSubtitleShadow() != null) {
            clone.setSubtitleShadow(cloneMixSubtitleShadow(source.getSubtitleShadow(), ratio));
        }
        if (source.getSubtitleStroke() != null) {
            clone.setSubtitleStroke(cloneMixSubtitleStroke(source.getSubtitleStroke(), ratio));
        }
        clone.setAlign(source.getAlign());
        clone.setBgColor(source.getBgColor());
        clone.setVertical(source.isVertical());
        clone.setLetterPadding((int) (source.getLetterPadding() * ratio));
        clone.setLinePadding((int) (source.getLinePadding() * ratio));
        clone.setPadding((int) (source.getPadding() * ratio));
        return clone;
    }

    /**
     * The angle is kept as is, and x and y scale with ratio, truncated toward zero.
     */
    public static Rotation cloneRotation(@NonNull Rotation rotation, float ratio) {
        Rotation clone = new Rotation();
        clone.setRotation(rotation.getRotation());
        clone.setX((int) (rotation.getX() * ratio));
        clone.setY((int) (rotation.getY() * ratio));
        return clone;
    }

    /**
     * Enter, quit and cycle animations are each optional and cloned independently;
     * cloneSubtitleAnimationInfo copies only duration and type, neither of them scaled.
     */
    public static MMixSubtitleView.SubtitleAnimate cloneSubtitleAnimate(@NonNull MMixSubtitleView.SubtitleAnimate source) {
        MMixSubtitleView.SubtitleAnimate clone = new MMixSubtitleView.SubtitleAnimate();
        if (source.getEnter() != null) {
            clone.setEnter(cloneSubtitleAnimationInfo(source.getEnter()));
        }
        if (source.getQuit() != null) {
            clone.setQuit(cloneSubtitleAnimationInfo(source.getQuit()));
        }
        if (source.getCycle() != null) {
            clone.setCycle(cloneSubtitleAnimationInfo(source.getCycle()));
        }
        return clone;
    }

    public static MMixSubtitleView.AnimateInfo cloneSubtitleAnimationInfo(@NonNull MMixSubtitleView.AnimateInfo source) {
        MMixSubtitleView.AnimateInfo clone = new MMixSubtitleView.AnimateInfo();
        clone.setDuration(source.getDuration());
        clone.setType(source.getType());
        return clone;
    }

    /**
     * Both fonts and both layouts go through the scaling helpers when present. Canvas JSON, image
     * URL, rotation and shadow colour pass through unchanged, while the left, top and line
     * paddings and both shadow paddings scale with truncation.
     */
    public static MSubtitleView cloneSubtitleView(@NonNull MSubtitleView source, float ratio) {
        MSubtitleView clone = new MSubtitleView();
        clone.setAttachTime(source.getAttachTime());
        clone.setViewId(source.getViewId());
        clone.setTimeLinenumber(source.getTimeLinenumber());
        clone.setDetachTime(source.getDetachTime());
        clone.setBgColor(source.getBgColor());
        clone.setShadow(source.isShadow());
        clone.setShadowColor(source.getShadowColor());
        if (source.getLayout() != null) {
            clone.setLayout(cloneLayout(source.getLayout(), ratio));
        }
        if (source.getTitleFont() != null) {
            clone.setTitleFont(cloneFont(source.getTitleFont(), ratio));
        }
        if (source.getSubFont() != null) {
            clone.setSubFont(cloneFont(source.getSubFont(), ratio));
        }
        if (source.getImageLayout() != null) {
            clone.setImageLayout(cloneLayout(source.getImageLayout(), ratio));
        }
        clone.setStrImageUrl(source.getStrImageUrl());
        clone.setCanvasJson(source.getCanvasJson());
        clone.setRotation(source.getRotation());
        clone.setLeftPadding((int) (source.getLeftPadding() * ratio));
        clone.setTopPadding((int) (source.getTopPadding() * ratio));
        clone.setLinePadding((int) (source.getLinePadding() * ratio));
        clone.setShadowPaddingX((int) (source.getShadowPaddingX() * ratio));
        clone.setShadowPaddingY((int) (source.getShadowPaddingY() * ratio));
        return clone;
    }

    /**
     * Copies duration, name and options as the source returns them; nothing in it is scaled.
     */
    public static MTransitionView cloneTransitionView(@NonNull MTransitionView source, float ratio) {
        MTransitionView clone = new MTransitionView();
        clone.setDuration(source.getDuration());
        clone.setName(source.getName());
        clone.setOptions(source.getOptions());
        return clone;
    }

    /**
     * Dispatches on the runtime class and returns null for any MView that none of these five
     * checks matches. MMediaView is tested first, so its subclasses never reach the later
     * branches.
     */
    public static MView cloneView(@NonNull MView source, float ratio) {
        if (source instanceof MMediaView) {
            return cloneMediaView((MMediaView) source, ratio);
        } else if (source instanceof MSubtitleView) {
            return cloneSubtitleView((MSubtitleView) source, ratio);
        } else if (source instanceof MMixSubtitleView) {
            return cloneMMixSubtitleView((MMixSubtitleView) source, ratio);
        } else if (source instanceof MTransitionView) {
            return cloneTransitionView((MTransitionView) source, ratio);
        } else if (source instanceof MViewGroup) {
            return cloneViewGroup((MViewGroup) source, ratio);
        }
        return null;
    }

    /**
     * Children are cloned through cloneView, which recurses back here for nested groups, so every
     * level is scaled; a child of an unmatched class adds a null entry. With a null or empty
     * source list, setViews is never called and the clone keeps its default list. Only the child
     * list is carried over.
     */
    public static MViewGroup cloneViewGroup(@NonNull MViewGroup source, float ratio) {
        MViewGroup clone = new MViewGroup();
        List<MView> views = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(source.getViews())) {
            for (MView mView : source.getViews()) {
                views.add(MagicUtil.cloneView(mView, ratio));
            }
            clone.setViews(views);
        }
        return clone;
    }

    /**
     * Config and video are cloned without a null check, so the source must hold both; a null one
     * reaches a NonNull parameter and throws on its first getter call.
     */
    public static MWindow cloneWindow(@NonNull MWindow source, float ratio) {
        MWindow clone = new MWindow();
        clone.setConfig(cloneConfig(source.getConfig(), ratio));
        clone.setVideo(cloneViewGroup(source.getVideo(), ratio));
        if (source.getAttaches() != null) {
            clone.setAttaches(cloneViewGroup(source.getAttaches(), ratio));
        }
        // Audio entries are copied through MAudio's copy constructor without a ratio; a null or
        // empty list leaves the clone's audios unset.
        if (CollectionUtils.isNotEmpty(source.getAudios())) {
            List<MAudio> audios = new ArrayList<>();
            for (MAudio audio : source.getAudios()) {
                audios.add(new MAudio(audio));
            }
            clone.setAudios(audios);
        }
        return clone;
    }

    public static MMixSubtitleView.WordLayout cloneWordLayout(@NonNull MMixSubtitleView.WordLayout source, float ratio) {
        MMixSubtitleView.WordLayout clone = new MMixSubtitleView.WordLayout();
        clone.setHeight((int) (source.getHeight() * ratio));
        clone.setWidth((int) (source.getWidth() * ratio));
        clone.setX((int) (source.getX() * ratio));
        clone.setY((int) (source.getY() * ratio));
        clone.setWord(source.getWord());
        return clone;
    }

    /**
     * Returns false on any exception, such as a path MediaPlayer cannot open; otherwise it returns
     * the native extractor's result for writing the audio to outputPath.
     */
    public static boolean extractAudio(String videoPath, String outputPath) {
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            int duration;
            // The player only reads the length, in milliseconds as Android's MediaPlayer reports
            // it; the finally block releases it even when setDataSource or prepare throws.
            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
            } finally {
                mediaPlayer.release();
            }
            // Builds a minimal window for the native side: one video view with the probed duration
            // and the same path, inside a fixed one-element list, plus a default MConfig.
            MWindow window = new MWindow();
            MViewGroup viewGroup = new MViewGroup();
            MVideoView mVideoView = new MVideoView();
            mVideoView.setMediaDuration(duration);
            mVideoView.setMediaUrl(videoPath);
            viewGroup.setViews(Collections.singletonList(mVideoView));
            window.setVideo(viewGroup);
            window.setConfig(new MConfig());
            return MagicJni.extractAudio(window, outputPath);
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Each call builds a new Gson. Views are written and read with a "type" property holding the
     * MagicViewType name, so JSON for an MView field or list comes back as the matching subclass.
     * disableHtmlEscaping keeps characters such as < > & = literal in strings instead of writing
     * unicode escapes.
     */
    public static Gson magicGson() {
        RuntimeTypeAdapterFactory runtimeTypeAdapterFactory =
                RuntimeTypeAdapterFactory.of(MView.class, "type")
                        .registerSubtype(MViewGroup.class, MView.MagicViewType.GROUP.name())
                        .registerSubtype(MVideoView.class, MView.MagicViewType.VIDEO.name())
                        .registerSubtype(MImageView.class, MView.MagicViewType.PICTURE.name())
                        .registerSubtype(MTransitionView.class, MView.MagicViewType.TRANSITION.name())
                        .registerSubtype(MGifView.class, MView.MagicViewType.GIF.name())
                        .registerSubtype(MSvgView.class, MView.MagicViewType.SVG.name())
                        .registerSubtype(MColorView.class, MView.MagicViewType.COLOR.name())
                        .registerSubtype(MSubtitleView.class, MView.MagicViewType.SUBTITLE.name())
                        .registerSubtype(MMixSubtitleView.class, MView.MagicViewType.MIX_SUBTITLE.name());
        return new GsonBuilder()
                .registerTypeAdapterFactory(runtimeTypeAdapterFactory)
                .disableHtmlEscaping()
                .create();
    }

    /**
     * Gson fills fields by reflection, so setters never run during parsing. This walks the tree
     * depth-first and passes each group's list back through its own setViews, children before
     * parents, so whatever setViews does on assignment also happens for parsed groups. A null
     * group or one with no views returns at once.
     */
    public static void resetViewGroup(MViewGroup viewGroup) {
        if (viewGroup == null || !CollectionUtils.isNotEmpty(viewGroup.getViews())) {
            return;
        }
        for (MView mView : viewGroup.getViews()) {
            if (mView instanceof MViewGroup) {
                MagicUtil.resetViewGroup((MViewGroup) mView);
            }
        }
        viewGroup.setViews(viewGroup.getViews());
    }

    /**
     * Replays setters for the whole window: config and audios first, then both groups' subtrees,
     * then the video group itself. The attach group is set again only when it has views. The
     * window must not be null, or the first getter call throws.
     */
    public static void resetWindow(MWindow window) {
        window.setConfig(window.getConfig());
        window.setAudios(window.getAudios());
        MagicUtil.resetViewGroup(window.getVideo());
        MagicUtil.resetViewGroup(window.getAttaches());
        window.setVideo(window.getVideo());
        if (window.getAttaches() != null && CollectionUtils.isNotEmpty(window.getAttaches().getViews())) {
            window.setAttaches(window.getAttaches());
        }
    }

    /**
     * Uses the polymorphic Gson, so nested views carry their type property.
     */
    public static String toJson(MWindow magicWindow) {
        Gson gson = magicGson();
        return gson.toJson(magicWindow);
    }


    /**
     * The top-level object needs a "type" value registered in magicGson to pick the subclass.
     */
    public static MView toView(String json) {
        Gson gson = magicGson();
        return gson.fromJson(json, MView.class);
    }

    /**
     * Uses its own factory rooted at MMediaView that registers only the five media kinds; JSON
     * labelled as group, transition or subtitle matches none of its labels.
     */
    public static MMediaView toMMediaView(String json) {
        RuntimeTypeAdapterFactory runtimeTypeAdapterFactory =
                RuntimeTypeAdapterFactory.of(MMediaView.class, "type")
                        .registerSubtype(MVideoView.class, MView.MagicViewType.VIDEO.name())
                        .registerSubtype(MImageView.class, MView.MagicViewType.PICTURE.name())
                        .registerSubtype(MGifView.class, MView.MagicViewType.GIF.name())
                        .registerSubtype(MSvgView.class, MView.MagicViewType.SVG.name())
                        .registerSubtype(MColorView.class, MView.MagicViewType.COLOR.name());
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(runtimeTypeAdapterFactory)
                .disableHtmlEscaping()
                .create();
        return gson.fromJson(json, MMediaView.class);
    }

    /**
     * Parses, then replays setters through resetWindow; for null JSON Gson returns null, and
     * resetWindow then throws on it.
     */
    public static MWindow toWindow(String json) {
        Gson gson = magicGson();
        MWindow window = gson.fromJson(json, MWindow.class);
        MagicUtil.resetWindow(window);
        return window;
    }

    /**
     * Uses the same Gson setup as the window overload, applied to a single view.
     */
    public static String toJson(MView mView) {
        Gson gson = magicGson();
        return gson.toJson(mView);
    }
}
