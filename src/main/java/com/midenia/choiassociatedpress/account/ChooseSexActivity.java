/*
 * Lets the user pick one of three gender options and saves the choice to the server. The starting
 * choice comes from the launching intent, and taps on the three SexCheckedView rows only change
 * the shared `sex` field and redraw the check marks. The navbar's right item calls saveSex, which
 * sends the gender's numeric code through AccountApi.modifyUserDetail while a progress loader is
 * shown. On success it stores the code in UserSession, posts a KeyValue on EventBus so other
 * screens can react, and closes the screen.
 */
package com.midenia.choiassociatedpress.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.KeyValue;
import com.midenia.choiassociatedpress.account.logical.Gender;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import com.midenia.choiassociatedpress.account.widget.SexCheckedView;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.ProgressHelper;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import de.greenrobot.event.EventBus;
import platform.util.NullChecks;

public class ChooseSexActivity extends BaseActivity {
	NavbarView navbar;
	SexCheckedView maleView,femaleView,secretView;
	/**
	 * Bound to this activity at construction; saveSex's callback shows it on request start and
	 * dismisses it on finish, and onPause hides it.
	 */
	@NonNull
	ProgressHelper loader = new ProgressHelper(this);
	/**
	 * Holds the current selection, shared by the click listeners, updateCheckedViews and saveSex;
	 * readIntentSex replaces this default during onCreate.
	 */
	@NonNull Gender sex = Gender.Secret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_sex);
		initViews();
		// Runs after initViews but does not redraw the check marks itself; onResume, which always
		// follows onCreate, does that.
		readIntentSex();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every resume, so the first display matches the intent's gender.
		updateCheckedViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		loader.hide();
	}

	private void initViews(){
		navbar = (NavbarView)findViewById(R.id.navbar);
		// Picks between the two arrow drawables according to the active theme.
		navbar.setLeftDrawable(CommonUtils.selectByThemeInt(
			R.drawable.arrow_white,R.drawable.arrow_black));
		navbar.setLeftItemClickListerner(new NavbarView.ClickListener() {
			@Override
			public void onItemClick(View view) {
				onBackPressed();
			}
		});
		navbar.setRightTitle("");
		navbar.setRightItemClickListerner(new NavbarView.ClickListener() {
			@Override
			public void onItemClick(View view) {
				saveSex();
			}
		});
		navbar.getTitleText().setText("");
		navbar.getTitleText().setTextColor(CommonUtils.getThemeColor(this,
			R.color.skin_common_title,R.color.skin_common_title_white));
		// The default skin and the other skin use different top-bar colors.
		if (ThemeSettings.defaultSkin){
			navbar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top);
		}else {
			navbar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top_white);
		}
		maleView = (SexCheckedView)findViewById(R.id.sc_male);
		femaleView = (SexCheckedView)findViewById(R.id.sc_female);
		secretView = (SexCheckedView)findViewById(R.id.sc_secret);

		maleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sex = Gender.Male;
				updateCheckedViews();
			}
		});
		femaleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sex = Gender.Female;
				updateCheckedViews();
			}
		});
		secretView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sex = Gender.Secret;
				updateCheckedViews();
			}
		});

		// The navbar separator line is shown only for the non-default skin.
		View line = findViewById(R.id.navbar_sepearteline);
		if (!ThemeSettings.defaultSkin) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}
	}

	private void readIntentSex(){
		// The intent must carry extras, since getExtras() is dereferenced directly, with a Gender
		// stored under "bundle_sex"; the value is passed to NullChecks.requireNonNull before it
		// replaces the default.
		Gender gender = (Gender)getIntent().getExtras().getSerializable("bundle_sex");
		NullChecks.requireNonNull(gender);
		sex = gender;
	}

	private void updateCheckedViews(){
		// Exactly one view ends up checked for each handled case; a value outside these three
		// cases leaves the views as they were.
		switch (sex){
			case Secret:
				maleView.setChecked(false);
				femaleView.setChecked(false);
				secretView.setChecked(true);
				break;
			case Male:
				maleView.setChecked(true);
				femaleView.setChecked(false);
				secretView.setChecked(false);
				break;
			case Female:
				maleView.setChecked(false);
				femaleView.setChecked(true);
				secretView.setChecked(false);
				break;
		}
	}

	private void saveSex(){
		String userId = UserSession.getUserId();
		// Captured as a final local so the callback stores and broadcasts the code chosen at save
		// time, even if the user taps another option while the request is pending.
		final int sexCode  = sex.getCode();
		// The code is sent as text under the field "sex"; a code of 1, for example, goes out as
		// "1".
		AccountApi.modifyUserDetail(userId, "sex", "" + sexCode, new ResultCallback2<CreditsInfo>() {
			@Override
			public void onStart() {
				loader.show();
			}

			@Override
			public void onFinish() {
				loader.dismiss();
			}

			@Override
			public void onSuccess(@NonNull CreditsInfo result) {
				// The toast appears only when the server reports a positive credits number.
				if (result.creditsNum > 0) {
					Toast.makeText(ChooseSexActivity.this, "完善个人信息 +20积分", Toast.LENGTH_SHORT).show();
				}
				UserSession.setSex(sexCode);
				// The code is turned back into a Gender so subscribers receive the same type this
				// screen reads from its intent.
				KeyValue message = new KeyValue("bundle_sex",Gender.fromCode(sexCode));
				EventBus.getDefault().post(message);
				// The screen closes only on success; otherwise it stays open with the selection
				// intact.
				finish();
			}
		});
	}
}
