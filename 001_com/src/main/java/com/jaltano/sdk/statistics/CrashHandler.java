/*
 * Installs a process-wide uncaught-exception handler. On any crash it writes the exception's text
 * to a time-stamped file in the app's external files directory, calls FinishApplicationManager,
 * pauses briefly, hands the crash to the handler that was installed before it, and then exits the
 * process. init must run once with a Context before any crash, because uncaughtException reads the
 * stored context.
 */
package com.jaltano.sdk.statistics;

import android.content.Context;

import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.FinishApplicationManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrashHandler implements Thread.UncaughtExceptionHandler{
    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private CrashHandler(){}

    public static CrashHandler getInstance(){
        return instance;
    }

    public void init(Context context){
        BnLog.easyLog("init","init crash manager");
        // The previous handler is kept and handed each crash after the log is written.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Only the application context is kept, so the static singleton holds no shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        try {
            //创建一个日志目录
            File dir = context.getExternalFilesDir(null);
            if (!dir.exists()) {
                dir.mkdirs();//创建目录
            }
            //以当前时间创建log文件
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
            Date date = new Date(System.currentTimeMillis());
            // Names resolve only to the second, so two crashes within the same second write to the
            // same file.
            File file = new File(dir, "错误日志"+sdf.format(date));
            BnFileUtils.writerFile(file, e.toString());//写入文件
            FinishApplicationManager.getInstance().over(2);
            Thread.sleep(500);//等待500毫秒
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
        System.exit(0);//杀死该应用进程
    }
}
