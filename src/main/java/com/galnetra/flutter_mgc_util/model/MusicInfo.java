/*
 * A holder filled only through setters. Duration is the only field with a getter, so the other
 * values are read straight from the fields, and renaming a field changes the name the reader sees.
 */
package com.galnetra.flutter_mgc_util.model;

/**
 * One music file found by MusicScanner; sent to Dart as JSON under these field names.
 */
public final class MusicInfo {
   private String name;
   private String author;
   private long duration;
   private String localPath;
   private long size;
   private long dateAdded;
   private long dateModified;

   public void setName(String name) {
      this.name = name;
   }

   public void setAuthor(String author) {
      this.author = author;
   }

   public long getDuration() {
      return duration;
   }

   public void setDuration(long duration) {
      this.duration = duration;
   }

   public void setLocalPath(String localPath) {
      this.localPath = localPath;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public void setDateAdded(long dateAdded) {
      this.dateAdded = dateAdded;
   }

   public void setDateModified(long dateModified) {
      this.dateModified = dateModified;
   }
}
