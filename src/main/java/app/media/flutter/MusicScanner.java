package app.media.flutter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.galnetra.flutter_mgc_util.model.MusicInfo;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0003\u0018\u0000 \u00032\u00020\u0001:\u0001\u0003B\u0005¢\u0006\u0002\u0010\u0002¨\u0006\u0004"},
   d2 = {"Lcom/galnetra/flutter_mgc_util/NativeMusicUtil;", "", "()V", "Companion", "flutter_mgc_util_release"},
   k = 1,
   mv = {1, 1, 15}
)
public final class MusicScanner {
   public static final ScannerCompanion Companion = new ScannerCompanion(null);
   public static final String TAG = MusicScanner.class.getSimpleName();

   public static final String getTag() {
      return TAG;
   }

   public static final class ScannerCompanion {
      public ScannerCompanion() {
      }

      public ScannerCompanion(DefaultConstructorMarker marker) {
         this();
      }

      public final String getLogTag() {
         return MusicScanner.getTag();
      }

      @Nullable
      public final List<MusicInfo> queryMusicList(@NotNull Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         List<MusicInfo> output = new ArrayList<>();
         ContentResolver resolver = context.getContentResolver();
         Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "is_music");

         try {
            if (cursor == null) {
               Log.w(this.getLogTag(), "cursor == null");
               return null;
            }

            while(cursor.moveToNext()) {
               String name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
               if (name == null) {
                  name = "";
               }

               String author = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
               if (author == null) {
                  author = "";
               }

               long duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
               String localPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
               if (localPath == null) {
                  localPath = "";
               }

               long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
               long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));
               if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(localPath)) {
                  MusicInfo info = new MusicInfo();
                  info.setName(name);
                  info.setAuthor(author);
                  info.setDuration(duration);
                  info.setLocalPath(localPath);
                  info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
                  info.setDateAdded(dateAdded);
                  info.setDateModified(dateModified);
                  output.add(info);
               }
            }

            // 只保留时长超过最小时长的音乐
            Collection destination = new ArrayList();

            for(Iterator iterator = output.iterator(); iterator.hasNext(); ) {
               Object element = iterator.next();
               MusicInfo item = (MusicInfo)element;
               if (item.getDuration() > MusicConstants.getMinDurationMs()) {
                  destination.add(element);
               }
            }

            output = TypeIntrinsics.asMutableList(destination);
         } catch (Exception exception) {
            exception.printStackTrace();
            Log.e(this.getLogTag(), "getMusicList Exception message:" + exception.getMessage());
            return null;
         } finally {
            if (cursor != null) {
               cursor.close();
            }

         }

         Log.i(this.getLogTag(), "getMusicList length :" + output.size());
         return output;
      }
   }
}
