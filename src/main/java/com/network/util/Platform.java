package com.network.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Platform {

  /**
   * Chosen once when the class loads; every getInstance call returns this same object.
   */
  private static final Platform instance = createPlatform();
  public static Platform getInstance() {
    Logger.logError(instance.getClass().toString());
    return instance;
  }
  private static Platform createPlatform() {
    try {
      // Probing for android.os.Build lets this run off Android, where the lookup throws and the
      // plain Platform is used instead.
      Class.forName("android.os.Build");
      if (android.os.Build.VERSION.SDK_INT != 0) {
        return new MainThreadPlatform();
      }
    } catch (ClassNotFoundException ignored) {
    }
    return new Platform();
  }

  /** Returns an executor that runs submitted tasks asynchronously on a background thread. */
  public Executor createExecutor() {
    return Executors.newCachedThreadPool();
  }

  /** Submits the task to this platform's executor. */
  public void execute(Runnable runnable) {
    // A new executor is created on every call; on the base platform that is a new cached thread
    // pool each time.
    createExecutor().execute(runnable);
  }

  /** Platform used when running on Android; tasks run on the main thread. */
  static class MainThreadPlatform extends Platform {
    @Override
    public Executor createExecutor() {
      return new MainThreadExecutor();
    }

    /** {@link Executor} that posts tasks to the main thread's handler. */
    static class MainThreadExecutor implements Executor {

      private final Handler handler = new Handler(Looper.getMainLooper());
      @Override
      public void execute(Runnable r) {
        handler.post(r);
      }
    }
  }
}
