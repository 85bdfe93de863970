/*
 * Generic holder of one backend reply whose payload type T is chosen per call; success and data
 * can also be set in code, while msg has only a getter.
 */
package com.galnetra.network.bean;

/**
 * The backend's answer to every call: {success, msg, data}.
 */
public class ResponseResult<T> {
   private boolean success;
   private String msg;
   private T data;

   public boolean getSuccess() {
      return this.success;
   }

   public void setSuccess(boolean success) {
      this.success = success;
   }

   public String getMsg() {
      return this.msg;
   }

   public T getData() {
      return this.data;
   }

   public void setData(T data) {
      this.data = data;
   }
}
