package com.melvilor.app.core.network.exception

import com.melvilor.app.core.network.bean.ResponseError

/**
 * 自定义的业务异常
 */
open class BizException : RuntimeException {
  /**
   * Every constructor assigns this after the super call. It stays empty only when no code is
   * passed.
   */
  var code = ""

  /**
   * Takes the detail message and the code from the given error.
   */
  constructor(error: ResponseError) : super(error.message) {
    code = error.code
  }

  /**
   * Constructs a new runtime exception without a detail message.
   */
  constructor(code: String = "") : super() {
    this.code = code
  }

  /**
   * Constructs a new runtime exception with the specified detail message. The cause is not
   * initialized, and may subsequently be initialized by a call to [.initCause].
   *
   * @param message the detail message. The detail message is saved for later retrieval by the
   * [.getMessage] method.
   */
  constructor(message: String = "", code: String = "") : super(message) {
    this.code = code
  }

  /**
   * Constructs a new runtime exception with the specified detail message and cause.
   *
   *
   * Note that the detail message associated with `cause` is *not* automatically
   * incorporated into this runtime exception's detail message.
   *
   * @param message the detail message (which is saved for later retrieval by the
   * [.getMessage] method).
   * @param cause the cause (which is saved for later retrieval by the [.getCause]
   * method).
   */
  constructor(
    message: String = "",
    cause: Throwable,
    code: String = ""
  ) : super(message, cause) {
    this.code = code
  }

  /**
   * Constructs a new runtime exception with the specified cause and a detail message of
   * `cause.toString()` (which typically contains the class and detail message of `cause`). This
   * constructor is useful for runtime exceptions that are little more than wrappers for other
   * throwables.
   *
   * @param cause the cause (which is saved for later retrieval by the [.getCause] method).
   */
  constructor(cause: Throwable, code: String = "") : super(cause) {
    this.code = code
  }

  /**
   * Constructs a new runtime exception with the specified detail message, cause, [suppression][.addSuppressed] enabled or disabled, and writable stack trace
   * enabled or disabled.
   *
   * @param message the detail message.
   * @param cause the cause.
   * @param enableSuppression whether or not suppression is enabled or disabled
   * @param writableStackTrace whether or not the stack trace should be writable
   */
  constructor(
    message: String,
    cause: Throwable,
    enableSuppression: Boolean,
    writableStackTrace: Boolean,
    code: String
  ) : super(message, cause, enableSuppression, writableStackTrace) {
    this.code = code
  }

  /**
   * This is rebuilt from code and message on each access, so it is a new object every time.
   */
  val error: ResponseError
    get() = ResponseError(code, message)
}
