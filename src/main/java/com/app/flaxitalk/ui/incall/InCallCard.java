package com.app.flaxitalk.ui.incall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.flaxitalk.api.MediaState;
import com.app.flaxitalk.api.SipCallSession;
import com.app.flaxitalk.utils.CallStateText;

/**
 * One call on the in-call screen: photo, number, state, audio route and an end button that hands
 * the call to the trigger listener.
 */
public class InCallCard extends LinearLayout implements View.OnClickListener {

	/** Told when the user ends the call shown on a card. */
	public interface OnTriggerListener {
		void onTrigger(SipCallSession call);
	}

	/** The card's photo view; CallCardAdapter puts the caller's photo there. */
	public final ImageView avatar;

	private final TextView numberView, stateView, mediaView;
	private final Button endButton;
	private SipCallSession call;
	private OnTriggerListener listener;

	public InCallCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		avatar = new ImageView(context);
		addView(avatar, new LayoutParams(200, 200));
		numberView = addText(context);
		stateView = addText(context);
		mediaView = addText(context);
		endButton = new Button(context);
		endButton.setText("End call");
		endButton.setOnClickListener(this);
		addView(endButton);
	}

	private TextView addText(Context context) {
		TextView view = new TextView(context);
		addView(view);
		return view;
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		this.listener = listener;
	}

	/** Shows the call's number and state; null empties the card. */
	public void setCallState(SipCallSession call) {
		this.call = call;
		numberView.setText(call == null ? "" : call.getPhoneNumber());
		stateView.setText(call == null ? "" : CallStateText.describeState(call, getContext()));
		endButton.setEnabled(call != null && !call.isTerminated());
	}

	public void setMediaState(MediaState state) {
		int audio = state == null ? 0 : state.audioState;
		mediaView.setText((((audio & MediaState.MUTE) != 0 ? "Muted " : "")
				+ ((audio & MediaState.SPEAKER) != 0 ? "Speaker " : "")
				+ ((audio & MediaState.BLUETOOTH) != 0 ? "Bluetooth" : "")).trim());
	}

	@Override
	public void onClick(View v) {
		if (listener != null && call != null) {
			listener.onTrigger(call);
		}
	}
}
