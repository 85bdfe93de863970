/*
 * Scans device music through MusicScanner, converts the list to a JSON string with Gson and posts
 * a ResultPoster on the main looper, so the string reaches Flutter from the main thread.
 */
package app.media.flutter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.galnetra.flutter_mgc_util.model.MusicInfo;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class MusicListLoader implements Runnable {
   @Override
   public final void run() {
      Log.i(this.plugin.getTAG(), "NativeMusicUtil.getMusicList");
      Context context = FlutterMgcPlugin.Companion.getContext();
      if (context == null) {
         // A null plugin context throws a NullPointerException instead of sending any result.
         Intrinsics.throwNpe();
         throw null;
      } else {
         List<MusicInfo> musicList = MusicScanner.Companion.queryMusicList(context);
         Log.i(this.plugin.getTAG(), "NativeMusicUtil.getMusicList" + (musicList != null ? musicList.size() : null));
         Ref.ObjectRef resultHolder = new Ref.ObjectRef();
         // Starts as an empty string, so a scan that returns null still sends "" rather than
         // nothing.
         resultHolder.element = "";
         if (musicList != null) {
            String json = (new Gson()).toJson(musicList);
            Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(musicList)");
            resultHolder.element = json;
         }

         (new Handler(Looper.getMainLooper())).post(new ResultPoster(this, resultHolder));
      }
   }

   public MusicListLoader(FlutterMgcPlugin plugin) {
      this.plugin = plugin;
   }

   public final FlutterMgcPlugin plugin;
}
