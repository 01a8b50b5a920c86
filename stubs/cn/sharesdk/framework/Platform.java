// 替身：代替 ShareSDK 的 Platform；客户端未安装时，取用户信息和分享都通过监听报告失败；测试设置了已安装的客户端时，
// showUser 把测试给的登录用户写入 getDb() 并报告完成，share 记下分享参数并报告完成。回调都在主线程。
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports user lookups and shares to the listener on the main thread. When clientUser returns
 * null, both actions call onError. Otherwise showUser copies the user into the db, and share hands
 * the params to onShared; both then call onComplete. With no listener set, nothing is reported.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    /**
     * 客户端已安装时返回登录用户的信息，未安装时返回 null。
     */
    protected abstract Map<String, String> clientUser();

    protected abstract void onShared(ShareParams params);

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void removeAccount(boolean removeCookie) {
        mDb.clear();
    }

    public void showUser(String account) {
        Map<String, String> user = clientUser();
        if (user == null) {
            report(ACTION_USER_INFOR, null);
            return;
        }
        mDb.putAll(user);
        report(ACTION_USER_INFOR, new HashMap<String, Object>(user));
    }

    public void share(ShareParams params) {
        if (clientUser() == null) {
            report(ACTION_SHARE, null);
            return;
        }
        onShared(params);
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void report(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (res == null) {
                    listener.onError(Platform.this, action, new Throwable("WechatClientNotExistException"));
                } else {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        public String title;
        public String text;
        public String imageUrl;
        public String url;
        public int shareType;
        public String wxUserName;
        public String wxPath;
        public boolean wxWithShareTicket;
        public int wxMiniProgramType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public void setWxWithShareTicket(boolean wxWithShareTicket) {
            this.wxWithShareTicket = wxWithShareTicket;
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
        }
    }
}
