/*
 * Fragment that shows the frg_msg layout and does no setup in init.
 */
package com.dradador.yunnanpolice.module.message;

import com.dradador.yunnanpolice.R;
import com.dradador.yunnanpolice.base.BaseFragment;

public class MessageFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.frg_msg;
	}

	@Override
	protected void init() {

	}

}
