/*
 * One click listener class serves several views. clickAction picks the behavior, and target is the
 * object it acts on, whose type must match the action or the cast throws. The actions include
 * closing the login dialog, logging out from the account dialog, clearing a text field, forwarding
 * an end-icon click and toggling password visibility. Any action value not handled by a case falls
 * to the password toggle.
 */
package app.login;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.datepicker.MaterialDatePicker;

import net.lorvoro.biu.MainActivity;
import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.ui.MainFragment;

import textfield.ClearableField;
import textfield.PasswordToggleField;
import textfield.TextFieldAction;

public final class ClickHandler implements View.OnClickListener {
    public final Object target;
    public final int clickAction;

    /**
     * i becomes clickAction and obj becomes target. Nothing checks that they match.
     */
    public ClickHandler(int i, Object obj) {
        super();
        this.clickAction = i;
        this.target = obj;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        switch(this.clickAction) {
            case 0: {
                ((LoginDialogFragment)this.target).dismiss();
                return;
            }
            case 1: {
                // Logging out overwrites the stored cookie string in biu_prefs and shows a toast,
                // then resets the user id and header views of the host activity.
                AccountDialogFragment dialog = (AccountDialogFragment)this.target;
                dialog.requireContext().getSharedPreferences("biu_prefs", 0).edit().putString("bili_cookies", "").apply();
                Toast.makeText(dialog.getContext(), "\u5DF2\u9000\u51FA\u767B\u5F55", 0).show();
                // The two host activity types have different layouts. The mobile one looks up
                // MainFragment by tag. The other looks it up by container id, and also resets a
                // name text and empties a linear layout. Each view may be missing, so each is
                // null-checked.
                if(dialog.getActivity() instanceof MobileMainActivity) {
                    MobileMainActivity mobileMainActivity = (MobileMainActivity)dialog.getActivity();
                    mobileMainActivity.userMid = 0L;
                    ImageView avatarView = (ImageView)mobileMainActivity.findViewById(2131427698);
                    if(avatarView != null) {
                        avatarView.setImageResource(2131755008);
                    }

                    MainFragment mainFragment = (MainFragment)mobileMainActivity.getSupportFragmentManager().findFragmentByTag("MainFragment");
                    if(mainFragment != null) {
                        mainFragment.switchCategory("\u70ED\u64AD\u7CBE\u9009");
                    }
                }
                else if(dialog.getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity)dialog.getActivity();
                    mainActivity.userMid = 0L;
                    TextView nameView = (TextView)mainActivity.findViewById(2131428057);
                    ImageView avatarView = (ImageView)mainActivity.findViewById(2131427702);
                    if(nameView != null) {
                        nameView.setText("\u672a\u767b\u5f55");
                    }

                    if(avatarView != null) {
                        avatarView.setImageResource(2131755008);
                    }

                    LinearLayout linearLayout = (LinearLayout)mainActivity.findViewById(2131427831);
                    if(linearLayout != null) {
                        linearLayout.removeAllViews();
                    }

                    MainFragment mainFragment = (MainFragment)mainActivity.getSupportFragmentManager().findFragmentById(2131427753);
                    if(mainFragment != null) {
                        mainFragment.switchCategory("\u70ED\u64AD\u7CBE\u9009");
                    }
                }

                // Dismissal runs after either branch, and also when the host activity is neither
                // type.
                dialog.dismiss();
                return;
            }
            case 2: {
                ((MaterialDatePicker)this.target).getSelection();
                throw null;
            }
            case 3: {
                // With no edit text attached nothing happens. Otherwise the text is cleared and
                // the end icon refreshed so it matches the empty field.
                ClearableField clearableField = (ClearableField)this.target;
                EditText editText = clearableField.editText;
                if(editText == null) {
                    return;
                }

                Editable editable = editText.getText();
                if(editable != null) {
                    editable.clear();
                }

                clearableField.refreshEndIcon();
                return;
            }
            case 4: {
                ((TextFieldAction)this.target).onIconClick();
                return;
            }
            default: {
                PasswordToggleField passwordToggleField = (PasswordToggleField)this.target;
                TextView textView = passwordToggleField.editText;
                if(textView == null) {
                    return;
                }

                // The cursor position is read before the transformation changes.
                int selectionEnd = textView.getSelectionEnd();
                TextView currentView = passwordToggleField.editText;
                // A masked field becomes plain text. Any other state, including having no
                // transformation, becomes masked.
                if(currentView != null && (currentView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                    passwordToggleField.editText.setTransformationMethod(null);
                }
                else {
                    passwordToggleField.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Changing the transformation resets the cursor, so restore it
                if(selectionEnd >= 0) {
                    passwordToggleField.editText.setSelection(selectionEnd);
                }

                // The end icon is refreshed so it shows the new masking state.
                passwordToggleField.refreshEndIcon();
            }
        }
    }
}
