package com.zalbezo.gp.listener;

/**
 * Service settings callback; each flag tells whether that service page is shown.
 */
public interface OnActiveListener {

    public void onSuccess(boolean isFbShow, boolean isMorePayShow, boolean isFbEffectShow,
                          boolean isEvalShow);

}
