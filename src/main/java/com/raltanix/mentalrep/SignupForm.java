/*
 * Full-screen signup dialog that collects a person's name, email, optional phone, organization,
 * title and level, and validates on every edit. On submit it builds a FormTicket, hands it to a
 * FormWriter and clears the text fields. A call-to-action label shows a count that starts at the
 * larger of 7 and the writer's stored count and rises by one per submission. The count also rises
 * on a 24-minute schedule, but only while the wait counter is below 1, which the one-minute idle
 * task restores after the last edit. Edits and the scheduled tick share waitBuffer and currentNum
 * from different threads, and the CTA label is set through a graphics-thread Task.
 */
package com.raltanix.mentalrep;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.sharedCore.Utils.CountingLatch;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

public class SignupForm extends Dialog2
{
    /**
     * Used as both the initial delay and the period, in TIME_UNIT, of the task that raises the
     * displayed count, so the first raise comes 24 minutes after construction.
     */
    private static final long INCRIMENT_TIME = 24;
    
    /**
     * Idle time after the last edit before waitBuffer is forced back to zero; with TIME_UNIT this
     * is one minute.
     */
    private static final long WAIT_TIME = 1;
    private static final TimeUnit TIME_UNIT = TimeUnit.MINUTES;
    
    /**
     * Pending idle task from the most recent edit; each new edit cancels it and schedules a fresh
     * one, so only the last edit's timer gets to zero the counter.
     */
    private Task waitThread;
    private final String[] LEVELS = {"Youth", "High School", "College", "Semi-Pro", "NFL"};
    private final String[] ROLES = {"Head Coach", "Offensive Assistant Coach", "Defensive Assistant Coach", "Administrator", "Player", "Media", "Other"};
    /**
     * Receives each submitted ticket; its getCount() at construction seeds currentNum.
     */
    private final FormWriter FORM_WRITER;
    private Image logo;
    private TextButton signup;
    private Label fistNameLbl, lastNameLbl, emailLbl, phoneLbl, schoolLbl, roleLbl, levelLbl, validLbl, ctaLbl;
    private TextField firstName, lastName, email, phone, school;
    private SelectBox<String> role, level;
    /**
     * Raised by each edit and forced to zero by the idle task; the periodic task reads it to tell
     * whether someone is mid-entry.
     */
    private CountingLatch waitBuffer;
    /**
     * Number shown in the call-to-action, changed from the graphics thread on submit and from the
     * executor by the periodic task, hence atomic.
     */
    private final AtomicInteger currentNum;


    public SignupForm() throws Exception
    {
        super("");
        super.setFillParent(true);
        // With the title table gone and the dialog filling its parent, the content table built by
        // resetContentTable is the whole view.
        super.getTitleTable().remove();
        FORM_WRITER = new FormWriter();
        Texture texture = new Texture(Gdx.files.internal("mentalRepLogo.png"));
        logo = new Image(texture);
        signup = ActorCreator.TextButton("Signup", ActorCreator.Font.Large_Bold);
        fistNameLbl = ActorCreator.Label("First Name:", ActorCreator.Font.Large_Bold);
        lastNameLbl = ActorCreator.Label("Last Name:", ActorCreator.Font.Large_Bold);
        emailLbl = ActorCreator.Label("Email:", ActorCreator.Font.Large_Bold);
        phoneLbl = ActorCreator.Label("Phone Number (Optional):", ActorCreator.Font.Large_Bold);
        schoolLbl = ActorCreator.Label("School/Organization Name:", ActorCreator.Font.Large_Bold);
        roleLbl = ActorCreator.Label("Title:", ActorCreator.Font.Large_Bold);
        levelLbl = ActorCreator.Label("Level:", ActorCreator.Font.Large_Bold);
        validLbl = ActorCreator.Label("", ActorCreator.Font.Large);
        ctaLbl = ActorCreator.Label("", ActorCreator.Font.Extra_Large_Bold);
        firstName = ActorCreator.TextField("First Name", ActorCreator.Font.Large, "first");
        lastName = ActorCreator.TextField("Last Name", ActorCreator.Font.Large, "last");
        email = ActorCreator.TextField("Email", ActorCreator.Font.Large, "email");
        phone = ActorCreator.TextField("Phone Number", ActorCreator.Font.Large, "phone");
        school = ActorCreator.TextField("School", ActorCreator.Font.Large, "school");
        role = ActorCreator.SelectBox(ActorCreator.Font.Large, "role");
        level = ActorCreator.SelectBox(ActorCreator.Font.Large, "level");
        waitBuffer = new CountingLatch();
        phone.setTextFieldFilter(GraphicsUtils.onlyIntsFilter());
        ChangeListener validationListener = new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // Runs on every change of any field, so the message label and button follow the
                // current input; an empty message means every check passed.
                String message = validateInput();

                validLbl.setText(message);
                // signup is passed to Helper.deactivate with true whenever validation returned a
                // message.
                Helper.deactivate(signup, StringUtils.isNotBlank(message));
                //This is be a WaitGate
                waitBuffer.increment();

                if (Utils.nonNull(waitThread))
                    waitThread.cancel(false);

                // If no further edit arrives within WAIT_TIME, this task zeros waitBuffer and the
                // periodic task may raise the count again; cancel(false) above lets an idle task
                // that is already running finish rather than interrupting it.
                waitThread = new Task(MentalRep.getExecutor(), WAIT_TIME, TIME_UNIT)
                {
                    @Override
                    public void action()
                    {
                        DevLog.printError("CLOSED");
                        waitBuffer.forceZero();
                    }
                };
            }
        };
        role.setItems(ROLES);
        level.setItems(LEVELS);
        firstName.addListener(validationListener);
        lastName.addListener(validationListener);
        email.addListener(validationListener);
        phone.addListener(validationListener);
        school.addListener(validationListener);
        role.addListener(validationListener);
        level.addListener(validationListener);
        // With blank fields validateInput returns "Please specify a first name", so deactivate is
        // called with true and signup starts in that state.
        resetContentTable();
        Helper.deactivate(signup, StringUtils.isNotBlank(validateInput()));
        signup.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // A submit builds the ticket from the current fields, stores it, counts up and
                // resets; resetForm clears only the text fields, so role and level keep their
                // selection for the next entry.
                FormTicket ticket = createTicket();
                FORM_WRITER.add(ticket, true);
                currentNum.incrementAndGet();
                resetForm();
            }
        });
        // Seeds the count with a floor of 7: a writer count of 3 shows 7, a count of 12 shows 12.
        currentNum = new AtomicInteger(Math.max(7, FORM_WRITER.getCount()));

        // Runs on the executor thread, so it only touches the atomic counter and posts the label
        // change through updateCTA.
        new Task(MentalRep.getExecutor(), INCRIMENT_TIME, INCRIMENT_TIME, TIME_UNIT)
        {
            @Override
            public void action()
            {
                //You can increase the count if its been 1 min since someone works on it
                if (waitBuffer.getCount() < 1)
                {
                    currentNum.incrementAndGet();
                    updateCTA();
                }
            }
        };
        // Shown on Global.ui only after every actor, listener and task is set up.
        super.show(Global.ui);
    }

    public FormTicket createTicket()
    {
        // The phone is optional: text that fails to parse or is not a valid number leaves
        // phoneString empty, while a valid one is stored in E.164 form, so a ten-digit US number
        // becomes "+1" followed by those ten digits.
        String text = phone.getText();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber;
        String phoneString = "";

        try
        {
            phoneNumber = phoneUtil.parse(text, "US");

            if (phoneUtil.isValidNumber(phoneNumber))
            {
                phoneString = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        }
        catch (NumberParseException e)
        {
        }

        // Role and level come from the select boxes' current selection; the other values are taken
        // exactly as typed, without trimming.
        return new FormTicket(firstName.getText(), lastName.getText(),
                              email.getText(), role.getSelected(), school.getText(),
                              level.getSelected(), phoneString);
    }

    //######## UTILS ####################

    private void resetForm()
    {
        // After clearing, validateInput reports the missing first name, so signup is deactivated
        // until the next entry, and the CTA picks up the count raised by the submit.
        firstName.setText("");
        lastName.setText("");
        email.setText("");
        phone.setText("");
        school.setText("");
        Helper.deactivate(signup, StringUtils.isNotBlank(validateInput()));
        updateCTA();
    }
    
    private String createCTA()
    {
        // AtomicInteger's toString gives its current value, so a count of 9 yields "9 Coaches have
        // signed up for the Raffle. Sign up now!".
        return currentNum + " Coaches have signed up for the Raffle. Sign up now!";
    }

    private void updateCTA()
    {
        // Posted through the no-argument Task constructor so the label changes on the graphics
        // thread even when the periodic executor task calls this.
        new Task()
        {
            @Override
            public void action()
            {
                ctaLbl.setText(createCTA());
            }
        };
    }

    /**
     * Returns the first failed check as a message, or "" when all pass, in the order first name,
     * last name, phone (only if typed), email, organization; role and level are not checked. With
     * both names filled and phone "123", the phone message is returned and the email is never
     * looked at.
     */
    private String validateInput()
    {
        String output = "";

        if (StringUtils.isEmpty(firstName.getText()))
        {
            output = "Please specify a first name";
        }
        else if (StringUtils.isEmpty(lastName.getText()))
        {
            output = "Please specify a last name";
        }
        else if (StringUtils.isNotEmpty(phone.getText()))
        {
            String text = phone.getText();
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumber;
            boolean passed = false;

            try
            {
                phoneNumber = phoneUtil.parse(text, "US");
                // "US" is the default region, so a number without a country code is read as a US
                // number before isValidNumber checks it.
                passed = phoneUtil.isValidNumber(phoneNumber);

                if (!passed)
                {
                    output = "Please specify a valid phone number";
                }
            }
            catch (NumberParseException e)
            {
                output = "Please specify a valid phone number";
            }
        }

        // A valid or empty phone number still needs the remaining fields checked
        if (StringUtils.isEmpty(output))
        {
            if (StringUtils.isEmpty(email.getText()))
            {
                output = "Please specify a email name";
            }
            else if (StringUtils.isNotEmpty(email.getText()) &&
                     !EmailValidator.getInstance(false).isValid(email.getText()))
            {
                output = "Please specify a valid email name";
            }
            else if (StringUtils.isEmpty(school.getText()))
            {
                // isEmpty treats whitespace as content, so fields holding only spaces pass these
                // checks.
                output = "Please specify your organization's name";
            }
        }

        return output;
    }
    
    private void resetContentTable()
    {   
        // Clearing first lets the table be rebuilt from scratch; logo and CTA span both columns,
        // each label-field pair fills a row with the field 1000 wide, and the message and button
        // span both columns at the end.
        super.getContentTable().clear();
        // The CTA text is only posted here and is set on a later frame.
        updateCTA();
        super.getContentTable().align(Align.top);
        super.getContentTable().add(logo).colspan(2).top().row();
        super.getContentTable().add(ctaLbl).pad(20, 0, 80, 0).colspan(2).width(200).row();   
        ctaLbl.setAlignment(Align.center);
        super.getContentTable().add(fistNameLbl).left().pad(20);
        super.getContentTable().add(firstName).width(1000).row();
        super.getContentTable().add(lastNameLbl).left().pad(20);
        super.getContentTable().add(lastName).width(1000).row();
        super.getContentTable().add(phoneLbl).left().pad(20);
        super.getContentTable().add(phone).width(1000).row();
        super.getContentTable().add(emailLbl).left().pad(20);
        super.getContentTable().add(email).width(1000).row();
        super.getContentTable().add(schoolLbl).left().pad(20);
        super.getContentTable().add(school).width(1000).row();
        super.getContentTable().add(roleLbl).left().pad(20);
        super.getContentTable().add(role).width(1000).row();
        super.getContentTable().add(levelLbl).left().pad(20);
        super.getContentTable().add(level).width(1000).row();
        super.getContentTable().add(validLbl).padTop(10).colspan(2).row();
        super.getContentTable().add(signup).padTop(10).colspan(2).row();
    }
}
