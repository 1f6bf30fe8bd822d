/*
 * Hosts the user's membership cards inside a CardsFragment and adds a plus button to the title
 * bar. The button opens a bubble menu whose two actions hand off to the fragment: registering a
 * Visa card natively or entering an activation code. When launched with a redeem success message,
 * the screen shows it in a dialog. If the fragment then reports no cards after loading, it
 * dispatches a membership code. A new intent replaces the current one and reloads the cards; the
 * back button either opens a tab on the main screen or just closes, depending on the intent's
 * flag.
 */
package com.lantavo.en.visa.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.activity.MainActivity;
import com.lantavo.en.visa.activity.base.BaseActivity;
import com.lantavo.en.visa.fragment.CardsFragment;
import com.lantavo.en.visa.ui.dialog.DialogBubble;
import com.lantavo.en.visa.utils.MembershipUtils;
import com.lantavo.en.visa.utils.NavigationUtils;
import com.lantavo.intlapp.utils.FragmentUtils;

public class DragonCardActivity extends BaseActivity {

    private CardsFragment cardsFragment;
    private ImageButton addButton;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dragon_card;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void addViewToTitle(ConstraintLayout layout) {
        // Built in code rather than in the layout. showAddCardDialog anchors the bubble to it, so
        // it must exist before the dialog opens.
        addButton = new ImageButton(this);
        addButton.setBackground(null);
        addButton.setImageResource(R.drawable.btn_add_card_plus);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCardDialog();
            }
        });
        // Placed in the title bar using the base class's right-side layout params.
        layout.addView(addButton, getRightLayoutParams());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setTitle("V2.4_MemberShips_myMemberships_title");
        // The add-card actions and onNewIntent use cardsFragment and rely on this having run. A
        // re-created screen keeps the fragment that the system restores.
        cardsFragment = (CardsFragment) FragmentUtils.findFragmentById(getSupportFragmentManager(), R.id.fl_card);
        if (cardsFragment == null) {
            cardsFragment = CardsFragment.newInstance(true);
            FragmentUtils.addFragment(getSupportFragmentManager(), R.id.fl_card, cardsFragment, false);
        }

        String redeemMessage = getIntent().getStringExtra("intent_redeem_success_msg");
        if (!TextUtils.isEmpty(redeemMessage)) {
            showRedeemMessage(redeemMessage);
            // The empty-list check is attached only when a redeem message came with the launch
            // intent.
            cardsFragment.setCardsListener(new CardsFragment.CardsListener() {
                @Override
                public void onCardsLoaded(boolean isEmpty) {
                    if (isEmpty) {
                        MembershipUtils.dispatchCode(DragonCardActivity.this, 19);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()) {
            // Reads the current intent, which onNewIntent keeps updated, so a later launch
            // carrying this flag changes where back leads.
            if ("eventmsg_vces_redeem_success".equals(getIntent().getStringExtra("flag"))) {
                MainActivity.startWithTab(this, "606");
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The back button reads the redeem flag of the latest intent.
        setIntent(intent);
        // Reloads the list in the existing fragment instead of rebuilding it.
        cardsFragment.refreshCards();
    }

    private void showAddCardDialog() {
        // Shown as a dialog fragment tagged with its class name and anchored to the title bar's
        // plus button.
        DialogBubble.newInstance()
                .setAnchorView(addButton)
                .setListener(
                        new DialogBubble.BubbleActionListener() {
                            @Override
                            public void onAddByVisaCard() {
                                cardsFragment.registerNative();
                            }

                            @Override
                            public void onAddByActivationCode() {
                                cardsFragment.openActivationCode();
                            }
                        })
                .setAnimStyle(R.style.DialogBubbleAnim)
                .show(getSupportFragmentManager(), DialogBubble.class.getSimpleName());
    }

    private void showRedeemMessage(String msg) {
        NavigationUtils.showMessageDialog(getSupportFragmentManager(), msg);
    }
}
