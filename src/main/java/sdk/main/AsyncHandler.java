/*
 * Posts runnables to a looper's queue, marking each message asynchronous when the running system
 * allows it.
 */
package sdk.main;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 代理类，进行任务的分发处理
 */
class AsyncHandler extends Handler {

    private boolean asyncEnabled = true;

    @SuppressLint("NewApi")
    AsyncHandler(Looper looper) {
        super(looper);
        // Below API 16 the flag is turned off without probing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            asyncEnabled = false;
        } else if (asyncEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 16 to 21 the call is tried once on a throwaway message, and NoSuchMethodError
            // clears the flag; from API 22 it stays on.
            Message m = Message.obtain();
            try {
                //检测当前系统是否支持异步消息
                m.setAsynchronous(true);
            } catch (NoSuchMethodError e) {
                asyncEnabled = false;
            }
            // The probe message is never sent, so it goes back to the pool.
            m.recycle();
        }
    }

    /**
     * 发送任务消息，支持时将其标记为异步消息
     *
     * @param task 要执行的任务
     */
    @SuppressLint("NewApi")
    public void postAsync(Runnable task) {
        Message message = Message.obtain(this, task);
        if (asyncEnabled) {
            message.setAsynchronous(true);
        }
        sendMessage(message);
    }
}
