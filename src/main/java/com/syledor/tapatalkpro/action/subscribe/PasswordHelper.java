/*
 * Sends update_password and forget_password requests for a forum through ActionState and
 * interprets their responses for the UI. Each request method builds a fresh ActionState whose
 * callback forwards the result to the caller's listener. The update path forwards only when
 * ResponseHandler returns true, while the forget path always forwards. The static resolvers show
 * either the server's result_text or a default string. They return a tag: 4 on success, 3 on
 * failure, and 2 for a verified forget request.
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.syledor.tapatalkpro.action.ResponseHandler;
import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.callback.BaseResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PasswordHelper {
	
	Activity activity;
	ForumStatus forumStatus;
    private ActionState forgetState;
    /**
     * Assigned before execute runs, so the callback can hand this ActionState to ResponseHandler.
     */
    ActionState updateState;
    
    public PasswordHelper(ForumStatus forumStatus,Activity activity){
    	this.forumStatus = forumStatus;
    	this.activity = activity;
    }
    
    public final void updatePassword(final ArrayList params,final ExtendedResponseCallback listener){
    	
    	updateState = new ActionState(new BaseResponseCallback() {
				
				@Override
				public void onEngineResponse(EngineResponse result) {
					
					if(ResponseHandler.handleResponse(result,activity,forumStatus,updateState,isRefreshing(),this)){
						if(listener != null){
							listener.onEngineResponse(result);
						}
					}
				}
			},forumStatus,activity);

		updateState.execute("update_password", params);
    	
    }
    
    /**
     * Unlike updatePassword, no ResponseHandler step runs here, so the listener receives every
     * result, including failures.
     */
    public final void forgetPassword(final ArrayList params,final ExtendedResponseCallback listener){
    	
    	forgetState = new ActionState(new BaseResponseCallback() {
				
				@Override
				public void onEngineResponse(EngineResponse result) {
					if(listener != null){
						listener.onEngineResponse(result);
					}
				}
			},forumStatus,activity);

		forgetState.execute("forget_password", params);
    	
    }
    
    
    /**
     * The response must be a HashMap with a Boolean result entry. On success it must also hold a
     * Boolean verified entry, because both are unboxed directly.
     */
    public static int resolveForgetResult(EngineResponse result,ForumActivityBridge bridge){
    	
    	int urlTag;
		Activity mActivity = bridge.getActivity();
		
		String mRegisterEmail = bridge.getForumStatus().getRegisterEmail();
    	
		HashMap responseMap = (HashMap) result.getResponse();
        boolean isSuccess = (Boolean) responseMap.get("result");
        String result_text;
        if (isSuccess) {
            boolean Needlogin = (Boolean) responseMap.get("verified");
            // A verified account returns 2 without showing anything. An unverified one shows the
            // server text or the default success text and returns 4.
            if (Needlogin) {
                urlTag = 2;
            } else {
                byte[] resultTextArray = (byte[]) responseMap.get("result_text");
                if (resultTextArray != null && resultTextArray.length > 0) {
                    StringUtil.showMessage(mActivity, resultTextArray);
                } else {
                    result_text = mActivity.getString(R.string.resetpassword_defaulttext_true);
                    StringUtil.showText(mActivity, result_text);
                }
                urlTag = 4;
            }

        } else {
            byte[] resultTextArray = (byte[]) responseMap.get("result_text");
            if (resultTextArray != null && resultTextArray.length > 0) {
                StringUtil.showMessage(mActivity, resultTextArray);
            } else {
                // The failure default is a format string that is filled with the forum's
                // registered email.
                result_text = String.format(mActivity.getString(R.string.resetpassword_defaulttext_false),
                        mRegisterEmail);
                StringUtil.showText(mActivity, result_text);
            }
            urlTag = 3;
        }
        return urlTag;
    }
    
    /**
     * Uses the same tags as resolveForgetResult except 2. On success it shows the message, hides
     * the soft keyboard and returns 4; on failure it shows the message and returns 3.
     */
    public static int resolveResetResult(EngineResponse result,ForumActivityBridge bridge){
    	
    	int urlTag;
		byte[] textBytes;
		HashMap responseMap = (HashMap) result.getResponse();
		boolean isSuccess = (Boolean) responseMap.get("result");

		if (isSuccess) {
			byte[] resultTextArray = (byte[]) responseMap
					.get("result_text");
			// As in resolveForgetResult, a missing result_text falls back to the default string.
			if (resultTextArray != null && resultTextArray.length > 0) {
				textBytes = resultTextArray;
			} else {
				// The default text is turned into bytes with the platform charset, so both
				// branches go through showMessage.
				textBytes = bridge.getActivity().getResources()
						.getString(R.string.tapatalkid_reset_password_succese).getBytes();
			}
			StringUtil.showMessage(bridge.getActivity(), textBytes);

			InputMethodManager imm = (InputMethodManager) bridge.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding the keyboard needs a window token, and a token is available only when some
			// view has focus.
			if (bridge.getActivity().getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(bridge.getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			urlTag = 4;
		} else {
			byte[] resultTextArray = (byte[]) responseMap
					.get("result_text");
			if (resultTextArray != null && resultTextArray.length > 0) {
				textBytes = resultTextArray;
			} else {
				textBytes = bridge.getActivity().getResources()
						.getString(R.string.tapatalkid_reset_password_failed).getBytes();
			}
			StringUtil.showMessage(bridge.getActivity(), textBytes);
			urlTag = 3;
		}
		
		return urlTag;
    }

}
