/*
 * Walks the sign-up steps from the log-in screen to the terms screen, then checks the account the
 * stub chat server stored and that home opens signed in. Each step is an activity started by the
 * previous step's Next button. next() checks which class was started and builds it from that same
 * intent, so whatever one step passes on reaches the next as the host would deliver it. A second
 * test opens the email step on its own, with an empty serialized User, and checks that step's
 * field validation.
 */
package com.lorbefen.chatapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.home.HomeActivity;
import com.lorbefen.chatapp.model.User;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.ChatStubServer;

/**
 * The sign-up steps from log in to home, the account made on the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignUpTest {

    /**
     * No users are registered, so the account the steps create is the only one on the server.
     */
    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** The screen the intent names, as the host starts it. */
    private static Activity open(Intent intent) throws Exception {
        // Builds the class the intent's component names and passes the intent itself, so the step
        // sees its extras.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Taps Next and opens the step it starts, checking which one that is. */
    private static Activity next(Activity step, Class<? extends Activity> expected) throws Exception {
        // If the tap starts a different step, the assertion fails before it is opened; if it
        // starts none, the null intent throws.
        step.findViewById(R.id.btnNext).performClick();
        Intent intent = shadowOf(step).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private static void type(Activity step, int id, String text) {
        ((EditText) step.findViewById(id)).setText(text);
    }

    @Test
    public void theStepsCreateTheAccountAndSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSignUp).performClick();
        // The first step's class is not checked; it is whatever the sign-up button starts.
        Activity step = open(shadowOf(login).getNextStartedActivity());

        type(step, R.id.txtUsername, "misty");
        type(step, R.id.txtPassword, "togepi");
        type(step, R.id.txtVerifyPassword, "togepi");
        step = next(step, SignUpEmailActivity.class);
        type(step, R.id.txtEmail, "misty@cerulean.example");
        type(step, R.id.txtVerifyEmail, "misty@cerulean.example");
        step = next(step, SignUpNameActivity.class);
        type(step, R.id.txtName, "Misty");
        step = next(step, SignUpBirthdateActivity.class);
        ((DatePicker) step.findViewById(R.id.dateBirthdate)).updateDate(1991, 5, 2);
        step = next(step, SignUpEthnicityActivity.class);
        ((Spinner) step.findViewById(R.id.spnEthnicity)).setSelection(3);
        step = next(step, SignUpGenderActivity.class);
        ((RadioGroup) step.findViewById(R.id.rdoGrpGender)).check(R.id.rdoFemale);
        step = next(step, SignUpCountryRegionActivity.class);
        // this flavour's default country, with the states shown
        assertEquals("United States", ((Spinner) step.findViewById(R.id.spnCountry)).getSelectedItem());
        ((Spinner) step.findViewById(R.id.spnRegion)).setSelection(4);
        step = next(step, SignUpTermsAndConditionsActivity.class);

        Activity terms = step;
        // This Next sends the sign-up request, so the started activity is waited for rather than
        // read at once.
        terms.findViewById(R.id.btnNext).performClick();
        // peek leaves the intent in place for getNextStartedActivity on the assertion below.
        StubServers.idleUntil(() -> shadowOf(terms).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        ChatStubServer.User made = servers.chat.user("misty");
        assertEquals("togepi", made.password);
        assertEquals("misty@cerulean.example", made.email);
        assertEquals("Misty", made.name);
        assertEquals("1991-06-02 00:00:00", made.birthday);
        assertEquals("Latino / Hispanic", made.ethnicity);
        // The female radio button is stored as "f".
        assertEquals("f", made.gender);
        assertEquals("United States, California", made.region);
        assertEquals("misty", ChatApp.getApp().getCurrentUser().getUsername());
    }

    @Test
    public void anEmptyOrInvalidEmailIsRefusedWithItsMessage() throws Exception {
        // The step reads the previous steps' User from the "user" extra as JSON, and an empty User
        // is enough to open it.
        Intent intent = new Intent(ChatApp.getApp(), SignUpEmailActivity.class).putExtra("user", new Gson().toJson(new User()));
        Activity step = open(intent);
        EditText txtEmail = step.findViewById(R.id.txtEmail);

        // With both fields empty, the error lands on the first email field.
        step.findViewById(R.id.btnNext).performClick();
        assertEquals("Email cannot be empty", txtEmail.getError().toString());

        type(step, R.id.txtEmail, "misty-at-cerulean");
        type(step, R.id.txtVerifyEmail, "misty-at-cerulean");
        step.findViewById(R.id.btnNext).performClick();
        assertEquals("Email must be valid", txtEmail.getError().toString());
        // Neither refusal started the next step.
        assertNull(shadowOf(step).getNextStartedActivity());
    }
}
