package com.calmetra.companionlib.model;

/**
 * Listener used to communicate local play info/errors back to caller.
 *
 * @param <T> result type
 */
public interface LocalPlayListener<T> {
  // Nested Types
  static enum LocalPlayState {
    /**
     * Time-out.
     */
    TIMEOUT,
    /**
     * Cancelled.
     */
    CANCELED,
    /**
     * Accepted.
     */
    ACCEPTED,
    /**
     * Failed.
     */
    FAILED,
    /**
     * Last of the five states; adding new states after it keeps the ordinals of the earlier ones
     * unchanged.
     */
    GOTO_FILE,
  }

  // Methods
  /**
   * The operation returned a valid result.
   *
   * @param entity the result
   */
  void onSuccess(T entity);
  /**
   * The operation failed.
   *
   * @param errorMessage an error message
   */
  void onError(String errorMessage);
}
