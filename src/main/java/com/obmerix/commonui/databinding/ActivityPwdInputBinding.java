/*
 * Binds the password-entry layout. inflate builds the view tree from R.layout.activity_pwd_input
 * and passes its root to bind, which looks up eight required children by id and stores them, with
 * the LinearLayout root, in one holder whose fields never change. Callers use the widgets through
 * the public final fields and take getRoot to host the screen. Both inflate overloads end in bind,
 * so a tree inflated elsewhere can be wrapped the same way.
 */
package com.obmerix.commonui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmerix.commonui.R;

public final class ActivityPwdInputBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot, which narrows the ViewBinding return type to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText againEdittext;

    @NonNull
    public final ImageView againShowBtn;

    @NonNull
    public final LinearLayout backLayout;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final EditText edittext;

    @NonNull
    public final View pwdStatusBar;

    @NonNull
    public final ImageView showBtn;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so bind is the only caller, and each argument has been checked non-null before it
     * is stored.
     */
    private ActivityPwdInputBinding(@NonNull LinearLayout rootView, @NonNull EditText againEdittext,
            @NonNull ImageView againShowBtn, @NonNull LinearLayout backLayout, @NonNull Button btnNext,
            @NonNull EditText edittext, @NonNull View pwdStatusBar, @NonNull ImageView showBtn,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.againEdittext = againEdittext;
        this.againShowBtn = againShowBtn;
        this.backLayout = backLayout;
        this.btnNext = btnNext;
        this.edittext = edittext;
        this.pwdStatusBar = pwdStatusBar;
        this.showBtn = showBtn;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPwdInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPwdInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent without attaching the view; a true attachToParent needs a non-null parent,
        // because addView is called on it directly.
        View root = inflater.inflate(R.layout.activity_pwd_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPwdInputBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first one missing is reported below.
        int id;
        // Any failed lookup jumps out of this labelled block, with id still holding the id just
        // tried, so the error path below names the absent view.
        missingId:
        {
            // Lookups follow the alphabetical order of the field names. If several views are
            // missing, only the first in that order is reported; with every view absent, that is
            // again_edittext.
            id = R.id.again_edittext;
            EditText againEdittext = ViewBindings.findChildViewById(rootView, id);
            if (againEdittext == null) {
                break missingId;
            }

            id = R.id.again_show_btn;
            ImageView againShowBtn = ViewBindings.findChildViewById(rootView, id);
            if (againShowBtn == null) {
                break missingId;
            }

            id = R.id.back_layout;
            LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
            if (backLayout == null) {
                break missingId;
            }

            id = R.id.btn_next;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.edittext;
            EditText edittext = ViewBindings.findChildViewById(rootView, id);
            if (edittext == null) {
                break missingId;
            }

            id = R.id.pwd_status_bar;
            // Typed as plain View, so any widget with this id passes, while the typed lookups also
            // fail with ClassCastException if their id is on a view of another class.
            View pwdStatusBar = ViewBindings.findChildViewById(rootView, id);
            if (pwdStatusBar == null) {
                break missingId;
            }

            id = R.id.show_btn;
            ImageView showBtn = ViewBindings.findChildViewById(rootView, id);
            if (showBtn == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout, even after all
            // eight children were found.
            return new ActivityPwdInputBinding((LinearLayout) rootView, againEdittext, againShowBtn, backLayout,
                    btnNext, edittext, pwdStatusBar, showBtn, tvTitle);
        }
        // getResourceName returns a package:type/entry string, so a layout without btn_next gives
        // a message ending in id/btn_next. Labels and variables live in separate namespaces, so
        // this local can share the label's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
