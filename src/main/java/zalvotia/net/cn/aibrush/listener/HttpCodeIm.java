package zalvotia.net.cn.aibrush.listener;

import zalvotia.net.cn.aibrush.InitApplication;
import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.utils.AppStart;
import zalvotia.net.cn.aibrush.utils.T;

/** The answers every server call may get: 400 network, 500 server, 20101 parameters, 20999/20998 login gone. */
public class HttpCodeIm {
    private static final HttpCodeIm INSTANCE = new HttpCodeIm();

    public static HttpCodeIm getInstance() {
        return INSTANCE;
    }

    public void onCode(int code) {
        switch (code) {
            case 400:
                T.getInstance().showShort(R.string.err_network);
                break;
            case 500:
                T.getInstance().showShort(R.string.err_server);
                break;
            case 20101:
                T.getInstance().showShort(R.string.parameter_err);
                break;
            case 20999:
                InitApplication app = InitApplication.getInstance();
                AppStart.showExitActivity(app.getString(R.string.public_hint), app.getString(R.string.token_expired_exit));
                break;
            case 20998:
                AppStart.showExitActivity();
                break;
            default:
                break;
        }
    }
}
