package com.lorbefen.chatapp.contacts;

import android.widget.DatePicker;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.model.ChatAppDate;
import com.lorbefen.chatapp.utils.Utils;

import java.util.Calendar;

/**
 * Edits the "birthday" profile property with the sign-up's date picker; the value is
 * "yyyy-MM-dd 00:00:00", as the sign-up stores it.
 */
public class BirthdayEditorDialog extends ProfilePropertyEditorDialog {

    private DatePicker dateDialogBirthday;

    public BirthdayEditorDialog(BaseFragment fragment) {
        super(fragment, "birthday", R.layout.view_property_edit_birthday);

        dateDialogBirthday = (DatePicker) getDialog().getCustomView().findViewById(R.id.dateDialogBirthday);
    }

    @Override
    public void show() {
        super.show();
        // getBirthday gives a ChatAppDate, which setValue expects.
        setValue(getProfileFragment().getUser().getBirthday());
    }

    /**
     * Example: 5 March 1990 is picked as month 2, which gives "1990-03-05 00:00:00".
     */
    @Override
    public Object getValue() {
        // Picker months are 0-based.
        return String.format("%d-%02d-%02d 00:00:00", dateDialogBirthday.getYear(), dateDialogBirthday.getMonth() + 1, dateDialogBirthday.getDayOfMonth());
    }

    /**
     * A ChatAppDate; null (no birthday yet) leaves the picker as it was.
     */
    @Override
    public void setValue(Object value) {
        if (value != null && ((ChatAppDate) value).getDateStr() != null) {
            Calendar c = Utils.toCalendar((ChatAppDate) value);
            // Calendar.MONTH is also 0-based, so it goes to the picker unchanged.
            dateDialogBirthday.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        }
    }

    /**
     * The picker only gives real dates.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
