package com.galnetra.network.bean;

/**
 * The body of an HTTP error answer; PageObserver shows its message.
 */
public class ErrorBean {
   private String message;

   public String getMessage() {
      return this.message;
   }
}
