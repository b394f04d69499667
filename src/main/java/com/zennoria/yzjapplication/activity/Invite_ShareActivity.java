/*
 * Builds an invitation text from the signed-in user's uid and shows it; tapping tx_share offers
 * the same text to the system chooser.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;

/**
 * 邀请分享：the user's invitation and a share button. Sharing opens the system share sheet and,
 * when started with "user_dh", returns RESULT_OK so that the caller's exchange runs.
 */
public class Invite_ShareActivity extends BaseActivity {
    /**
     * Kept so that the shared text is exactly the one shown on screen.
     */
    private String inviteText;

    @Override
    protected int getLayoutId() {
        return R.layout.invite_share_lay;
    }

    @Override
    protected void initView() {
        inviteText = getString(R.string.invite_text, UserConfig.instance().uid);
        ((TextView) findView(R.id.tx_invite)).setText(inviteText);
        findView(R.id.tx_share).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tx_share:
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, inviteText);
                startActivity(Intent.createChooser(send, getString(R.string.share)));
                // The result is set as soon as the chooser is launched, not once anything is sent.
                // A caller that passed "user_dh" therefore gets RESULT_OK whether or not the user
                // picks a target.
                if (getIntent().getBooleanExtra("user_dh", false)) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
