/*
 * Process-wide uncaught exception handler, kept as a lazily created singleton. install must run
 * once the application exists: it records the previous default handler and registers itself. On a
 * crash, it appends a timestamped stack trace to error.log. It then hands the exception to the
 * previous handler, or kills the process if there was none.
 */
package util.persist;

import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.lorvoro.biu.BiuApplication;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;
    public BiuApplication application;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void install(BiuApplication application) {
        this.application = application;
        // Captured before the replacement below; swapping the order would store this instance, and
        // uncaughtException would then call itself forever.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String exceptionString = sw.toString();

        try {
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            File fileDir = null;
            // Android 6.0 (API 23) 以下使用外部存储，否则使用应用内部的文件目录
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                fileDir = Environment.getExternalStorageDirectory();
            } else {
                // Uses the application set by install; a crash before install throws
                // NullPointerException here, which the catch below logs.
                fileDir = application.getFilesDir();
            }

            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File crashFile = new File(fileDir, "error.log");

            // Opened in append mode, so each crash adds a section instead of replacing earlier
            // logs.
            FileOutputStream fos = new FileOutputStream(crashFile, true);
            fos.write(("\n\n---------- Crash Log (" + timeStamp + ") ----------\n" + exceptionString).getBytes("UTF-8"));
            fos.close();

            Log.e("CrashHandler", "Crash log saved to: " + crashFile.getAbsolutePath());

        } catch (Exception e) {
            // A failed write is only logged, so the crash is still passed on below.
            Log.e("CrashHandler", "Error saving crash log", e);
        }

        // 交给原有的默认异常处理器，没有则结束进程
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }
}
