package zalvotia.net.cn.aibrush.activity;

import zalvotia.net.cn.aibrush.R;
import zalvotia.net.cn.aibrush.base.BaseActivity;
import zalvotia.net.cn.aibrush.bean.UserWorkData;
import zalvotia.net.cn.aibrush.utils.Config;

import android.os.Bundle;
import android.widget.TextView;

/**
 * One brushing record ("USER_WORK_DATA"): total score with its tip, brushing time, evenness and
 * coverage scores, and the left and right brushing times.
 */
public class ResultScoreActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.activity_result_score);
        setActivityTitle(R.string.result_title, true);
        UserWorkData data = (UserWorkData) getIntent().getSerializableExtra("USER_WORK_DATA");
        if (data == null) {
            finish();
            return;
        }
        int score = data.getScore();
        setText(R.id.tv_result_score, String.valueOf(score));
        setText(R.id.tv_result_tips, getResources().getStringArray(R.array.arr_result_tips)[Config.getResultTipsLevel(score)]);
        setText(R.id.tv_result_time, getString(R.string.result_time, Config.getWorkTime(this, data.getWorkTime())));
        setText(R.id.tv_result_evenness, getString(R.string.result_evenness, data.getEvenness() == null ? 0 : data.getEvenness()));
        setText(R.id.tv_result_range, getString(R.string.result_range, data.getRange() == null ? 0 : data.getRange()));
        setText(R.id.tv_result_left, getString(R.string.result_left, Config.getLRTime(data.getLeftBrushTime())));
        setText(R.id.tv_result_right, getString(R.string.result_right, Config.getLRTime(data.getRightBrushTime())));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
