/*
 * Shows the launch screen with the app and player versions, then fetches a version JSON in the
 * background and decides what to open. A current version code below the required one forces an
 * update dialog. A code below the latest one offers an optional update. Otherwise, or when the
 * check fails, initIntent routes the launch. A VIEW intent carrying s, a and d, given either as
 * extras or as query-like text in the data URI's host, goes to VodPlayerActivity, and other
 * launches reveal the usage box. All dialogs share the one AlertDialog held in selectDialog.
 */
package com.evtato.bgn.bgnplayer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtato.bgn.bgnplayer.R;
import com.evtato.bgn.sdk.vod.util.BLog;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import pac.player.PacPlayer;

/**
 *
 * アプリ起動時のSplashActivity<br>
 * 起動条件を確認して場合分けを行う
 *
 */
public class SplashActivity extends AppCompatActivity
{

    /**
     * These keys are read from incoming extras and from the URI host text, and are reused for the
     * extras handed to VodPlayerActivity, so both sides must use the same names.
     */
    public static final String INTENT_PARAM_S = "s"; // おくりもの番号
    public static final String INTENT_PARAM_A = "a"; // アクセスキー
    public static final String INTENT_PARAM_D = "d"; // ドメイン
    public static final String INTENT_PARAM_VWHSTRYAPIKEY = "vwhstryApiKey"; // 再生履歴通知APIのアクセスです

    private TextView versionText;
    private LinearLayout usageBox;
    private Button appFinishButton;

    /**
     * Set in onCreate and read again by versionCheckMain for versionCode, so onCreate must fill it
     * before the background check completes.
     */
    private PackageInfo packageInfo;

    /**
     * One dialog is reused by the required-update, optional-update and error dialogs. Its title
     * and non-cancelable setting come from whichever call creates it first.
     */
    private AlertDialog selectDialog = null;

    /**
     * 初期化を行う
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature must come before setContentView, because the
        // platform rejects feature requests once content has been set.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);

        // Views must be bound before versionText is filled below and before initIntent can reveal
        // usageBox.
        findViews();

        // バージョン情報の取得
        try
        {
            // versionName feeds the label here, and the same PackageInfo later supplies
            // versionCode to versionCheckMain.
            packageInfo = getPackageManager().getPackageInfo("com.evtato.bgn.bgnplayer",
                    PackageManager.GET_META_DATA);

            String versionFormat = getString(R.string.app_version);
            String appver = packageInfo.versionName;
            String pacver = PacPlayer.getPlayerVersion();

            // The format string takes the app version first and the player version second.
            versionText.setText(String.format(versionFormat, appver, pacver));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // 無視する(自分自身のパッケージ名の為発生しない)
        }

        // バージョンチェック
        versionCheck();
    }

    /**
     * Viewのfindを行う
     */
    private void findViews()
    {
        versionText = (TextView) findViewById(R.id.versiontext);
        usageBox = (LinearLayout) findViewById(R.id.usagebox);
        appFinishButton = (Button) findViewById(R.id.appfinishbutton);

        // The usage screen is shown inside this activity, so this button is how a user closes it
        // from there.
        appFinishButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * バージョンチェック<br>
     * レスポンス：<code>VersionJsonResponseBean</code>
     */
    private void versionCheck()
    {

        // The request runs off the UI thread in doInBackground, and onPostExecute then runs on the
        // UI thread, where dialogs and navigation are allowed.
        new AsyncTask<Void, Void, String>()
        {

            @Override
            protected String doInBackground(Void... params)
            {

                // VersionCheckURL
                String versionJsonUrl = getString(R.string.versioncheck_url);

                Request request = new Request.Builder()
                        .url(versionJsonUrl)
                        .header("User-Agent", getUserAgent())
                        .get()
                        .build();

                OkHttpClient client = new OkHttpClient();

                try
                {
                    Response response = client.newCall(request).execute();

                    // Only HTTP 200 returns a body. Any other status closes the body and falls
                    // through to null, the same as a network IOException.
                    if (response.code() == HttpURLConnection.HTTP_OK)
                    {
                        return response.body().string();
                    }
                    response.body().close();
                }
                catch (IOException e)
                {
                    // 無視して後続処理へ進む
                }

                // Null tells onPostExecute to skip the version dialogs and go straight to
                // initIntent, so a failed check does not stop the launch.
                return null;
            }

            @Override
            protected void onPostExecute(String result)
            {
                // 終了済みの画面には表示しない
                if (isFinishing())
                {
                    return;
                }
                VersionJsonResponseBean versionJsonResponse = null;
                BLog.d(result);
                if (result != null)
                {
                    try
                    {
                        // Parse failures and any exception thrown inside versionCheckMain land in
                        // the catch below and fall back to initIntent. For example, JSON without
                        // requireVersionCode leaves that Integer null, and unboxing it throws.
                        versionJsonResponse = new Gson().fromJson(result, VersionJsonResponseBean.class);
                        if (versionJsonResponse != null)
                        {
                            versionCheckMain(versionJsonResponse);
                            // Returning here leaves routing to versionCheckMain or its dialogs, so
                            // the initIntent call below runs only when parsing gave nothing.
                            return;
                        }
                    }
                    catch (Exception e)
                    {
                        // 無視して後続処理へ進む
                    }
                }

                initIntent();
            }
        }.execute();
    }

    /**
     * バージョンチェック本番
     */
    private void versionCheckMain(VersionJsonResponseBean versionJsonResponse)
    {
        // アプリのバージョンコード
        int curver = packageInfo.versionCode;

        // アプリを利用する上で最低限必要なバージョン
        int requirever = versionJsonResponse.requireVersionCode;

        // 最新のバージョン
        int latestver = versionJsonResponse.latestVersionCode;

        // The required check comes first. With current 5, required 6 and latest 8, the forced
        // dialog shows. With required 4 and latest 8, the optional one shows. With current 8
        // against latest 8, the launch continues.
        if (curver < requirever)
        {
            // 必須アップデートが必要
            showRequireVersionUpDialog(versionJsonResponse.latestVersionComment,
                    versionJsonResponse.marketUrl);
        }
        else if (curver < latestver)
        {
            // 任意アップデートが必要
            showAnyVersionUpDialog(versionJsonResponse.latestVersionComment,
                    versionJsonResponse.marketUrl);
        }
        else
        {
            initIntent();
        }
    }

    /**
     * 起動のActivityによって振り分けを行う
     */
    private void initIntent()
    {
        try
        {
            // Any action other than ACTION_VIEW, including a null action, counts as a normal
            // launch and shows the usage box.
            String action = getIntent().getAction();

            if (Intent.ACTION_VIEW.equals(action))
            {
                BLog.i("Intent.ACTION_VIEW.equals(action)");

                // Non-empty host text on the data URI takes priority over extras. The extras are
                // read only when the host is null or empty.
                String query = getImplicitIntentParameter();

                if (TextUtils.isEmpty(query))
                {
                    // Intentパラメータが含まれている
                    String s = getIntent().getStringExtra(INTENT_PARAM_S);
                    String a = getIntent().getStringExtra(INTENT_PARAM_A);
                    String d = getIntent().getStringExtra(INTENT_PARAM_D);
                    String vwhstryApiKey = getIntent().getStringExtra(INTENT_PARAM_VWHSTRYAPIKEY);

                    // vwhstryApiKey is optional and may be passed on as null; only s, a and d are
                    // required.
                    if ((s != null) && (a != null) && (d != null))
                    {
                        // 起動パラメータが揃っているのでムービーを再生
                        BLog.i("Intent起動");
                        navigateToPlayer(s, a, d, vwhstryApiKey);
                    }
                    else
                    {
                        // 起動パラメータが足りないので使い方を表示
                        navigateToUsage();
                    }
                }
                else
                {
                    // 暗黙的Intentからパラメータを取得する
                    BLog.i("URL Scheme起動");

                    // When the host text is s=1&a=2&d=3, the map holds all three keys and playback
                    // starts.
                    Map<String, String> keyvalue = getQueryMap(query);

                    String s = keyvalue.get(INTENT_PARAM_S);
                    String a = keyvalue.get(INTENT_PARAM_A);
                    String d = keyvalue.get(INTENT_PARAM_D);
                    String vwhstryApiKey = keyvalue.get(INTENT_PARAM_VWHSTRYAPIKEY);

                    if ((s != null) && (a != null) && (d != null))
                    {
                        // 起動パラメータが揃っているのでムービーを再生
                        BLog.i("Intent起動");
                        navigateToPlayer(s, a, d, vwhstryApiKey);
                    }
                    else
                    {
                        // 起動パラメータが足りないので使い方を表示
                        navigateToUsage();
                    }
                }
            }
            else
            {
                // ホーム経由の起動
                navigateToUsage();
            }
        }
        catch (Exception e)
        {
            // Any exception from routing, such as a failure starting VodPlayerActivity, is shown
            // in the shared dialog, whose OK button finishes the activity. A null message leaves
            // any earlier message in place.
            showErrorDialog(e.getMessage());
        }
    }

    /**
     * 暗黙的Intentからパラメータを取得する
     */
    private String getImplicitIntentParameter()
    {
        Uri uri = getIntent().getData();

        if (uri != null)
        {
            // The host, not the query part, is treated as the parameter string.
            return uri.getHost();
        }

        return null;
    }

    /**
     * クエリを連想配列にして返す
     */
    public Map<String, String> getQueryMap(String query)
    {
        // Later duplicates overwrite earlier ones, and pieces without '=' are dropped. Only the
        // first '=' splits, so a=b=c gives key a with value b=c. Values are used as they are, with
        // no URL decoding.
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params)
        {
            int index = param.indexOf('=');
            if (index == -1)
            {
                continue;
            }
            String name = param.substring(0, index);
            String value = param.substring(index+1);
            map.put(name, value);
        }
        return map;
    }

    /**
     * プレイヤーに遷移する
     */
    public void navigateToPlayer(String s, String a, String d, String vwhstryApiKey)
    {

        // The extras use the same keys the splash reads. finish() removes the splash so that going
        // back from the player does not return to it.
        Intent intent = new Intent(getApplicationContext(), VodPlayerActivity.class);
        intent.putExtra(INTENT_PARAM_S, s);
        intent.putExtra(INTENT_PARAM_A, a);
        intent.putExtra(INTENT_PARAM_D, d);
        intent.putExtra(INTENT_PARAM_VWHSTRYAPIKEY, vwhstryApiKey);
        startActivity(intent);
        finish();
    }

    /**
     * 使い方画面に遷移する
     */
    public void navigateToUsage()
    {
        // The activity stays open until the finish button is pressed.
        usageBox.setVisibility(View.VISIBLE);
    }

    /**
     *
     * 必須アップデートダイアログ
     *
     * @param newMessage メッセージ
     * @param newMarketUrl マーケットURL
     *
     */
    protected void showRequireVersionUpDialog(String newMessage, final String newMarketUrl)
    {
        String message = newMessage;
        final String marketUrl = newMarketUrl;
        // The title and non-cancelable setting are applied only when the dialog is first built;
        // later calls update only the message and buttons.
        if (selectDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.versionup_title);

            // はい・いいえでキャンセルすることを抑止するのでOFFにしておく
            builder.setCancelable(false);

            selectDialog = builder.create();
        }

        if (message != null)
        {
            selectDialog.setMessage(message);
        }

        // setButton sets the positive button, so a later call replaces its listener instead of
        // adding a second button.
        selectDialog.setButton(getText(R.string.dialog_button_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(marketUrl));
                        startActivity(intent);
                        // Finishing after opening the store link means the app cannot go on to
                        // play below the required version.
                        finish();
                    }
                }
        );

        selectDialog.show();
    }

    /**
     *
     * 任意アップデートダイアログ
     *
     * @param newMessage メッセージ
     * @param newMarketUrl マーケットURL
     *
     */
    protected void showAnyVersionUpDialog(String newMessage, final String newMarketUrl)
    {
        String message = newMessage;
        final String marketUrl = newMarketUrl;

        // yesボタン押した後のリスナー
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            // Yes opens the store link and closes the splash, the same as the required-update
            // dialog.
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketUrl));
                startActivity(intent);
                finish();
            }
        };

        // noボタン押した後のリスナー
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            // No continues the normal launch, so an optional update never blocks playback.
            public void onClick(DialogInterface dialog, int which) {
                initIntent();
            }
        };

        if (selectDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.versionup_title);

            // はい・いいえでキャンセルすることを抑止するのでOFFにしておく
            builder.setCancelable(false);

            selectDialog = builder.create();
        }

        if (message != null)
        {
            selectDialog.setMessage(message);
        }

        selectDialog.setButton(getText(R.string.dialog_button_yes), yesListener);
        // setButton2 sets the negative button, which lets the user skip the optional update.
        selectDialog.setButton2(getText(R.string.dialog_button_no), noListener);

        selectDialog.show();
    }

    /**
     *
     * エラーダイアログ
     *
     * @param newMessage メッセージ
     *
     */
    protected void showErrorDialog(String newMessage)
    {
        String message = newMessage;

        // This reuses a dialog built by an earlier update dialog, keeping that title, or else
        // builds one with the message title.
        if (selectDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.message_title);

            builder.setCancelable(false);

            selectDialog = builder.create();
        }

        if (message != null)
        {
            selectDialog.setMessage(message);
        }

        selectDialog.setButton(getText(R.string.dialog_button_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK ends the splash, because routing failed and there is nothing to
                        // continue to.
                        finish();
                    }
                }
        );

        selectDialog.show();
    }

    /**
     * ユーザーエージェントを取得する
     *
     * @return String ユーザーエージェント
     */
    private String getUserAgent()
    {
        /*
         * User-Agent
         *     アプリ名称/ver＜ソフトウェアバージョン＞（端末固有情報）
         *     BgnPlayer/AndroidSdkVod XXX/(＜モデル名＞/＜製品名＞/＜SDKバージョン＞)
         */
        String userAgentFmt = "BgnPlayer/AndroidSdkVod 2.0/({model}/{product}/{sdk})";
        // With SDK_INT 28, the result ends in (MODEL/PRODUCT/28), where MODEL and PRODUCT are the
        // device's Build values.
        String userAgent = userAgentFmt;

        userAgent = userAgent.replace("{model}", Build.MODEL);
        userAgent = userAgent.replace("{product}", Build.PRODUCT);
        userAgent = userAgent.replace("{sdk}", String.valueOf(Build.VERSION.SDK_INT));

        return userAgent;
    }

    /**
     * バージョンチェック用のJsonレスポンス用Bean<br>
     * JsonフィールドがJavaフィールドと同じ場合のみのBeanであることに注意<br>
     * （別名を使用する場合は@SerializedNameを使う）
     */
    private static class VersionJsonResponseBean implements Serializable
    {
        /**
         * Gson fills the fields by name, and the Integer codes stay null when the JSON lacks them.
         */
        private static final long serialVersionUID = -692110280887655578L;

        /** 必須バージョンコード */
        public Integer requireVersionCode;
        /** 最新バージョンコード */
        public Integer latestVersionCode;
        /** 必須バージョン文字列 */
        public String requireVersionName;
        /** 最新バージョン文字列 */
        public String latestVersionName;
        /** 最新バージョンコメント */
        public String latestVersionComment;
        /** 最新バージョンURL */
        public String marketUrl;
    }
}
