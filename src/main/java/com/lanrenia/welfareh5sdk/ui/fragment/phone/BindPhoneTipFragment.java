/*
 * Prompt screen that shows a caller-supplied title and offers to go to the phone-binding screen or
 * to close. createFragment stores the title on the instance, and initView copies it onto the title
 * view.
 */
package com.lanrenia.welfareh5sdk.ui.fragment.phone;

import android.widget.TextView;

import com.lanrenia.welfareh5sdk.ui.fragment.BaseFragment;

public class BindPhoneTipFragment extends BaseFragment {
   private String title;

    /**
     * The title is kept in a plain field, so the fragment must be built here rather than with the
     * bare constructor if a title is wanted.
     */
    public static BaseFragment createFragment(String title) {
        BindPhoneTipFragment fragment = new BindPhoneTipFragment();
        fragment.title = title;
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_binding_phone_tip";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        TextView titleTv = findViewByIdStr("sdk7477_binding_phone_tip_title_tv");
        titleTv.setText(title);
        findViewByIdStr("sdk7477_binding_phone_tip_to_binding_ll").setOnClickListener(v -> {
            // Pops this prompt first and then opens BindPhoneFragment, keyed by its simple class
            // name.
            requireActivity().onBackPressed();
            loadOtherFragment(BindPhoneFragment.class.getSimpleName(),new BindPhoneFragment());
        });

        findViewByIdStr("sdk7477_binding_phone_tip_close_iv").setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });
    }
}
