/*
 * Holds one imported roster row and turns it into a user-creation request. Setters replace null
 * input with defaults, so the stored text fields are not null and the primary positional group
 * defaults to All; a new row starts with status UNKNOWN until another status is set. Only a row
 * whose status is VALID counts as valid or can report itself selected, and importUser sends the
 * row's attributes to the admin create-user call of the private Cognito messenger.
 */
package com.raltanix.rosterImport;

import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.csvImportSequence.CsvDataRow;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.CreateAccountDialog;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.spreadSheet.Validator;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PlayerRosterRow implements CsvDataRow {

    @Override
    public boolean isEmpty() {
        // A row counts as empty when email and both names are blank; phone, jersey and groups are
        // ignored.
        return StringUtils.isAllBlank(email, firstName, lastName);
    }

    /**
     * Row statuses whose descriptions are what toString shows; only VALID passes isValid.
     */
    enum AccountValidationStatus implements Validator {

        VALID("Valid"),
        ERROR("Error"),
        ACCOUNT_EXISTS("Account Already Exists"),
        EMAIL_FORMAT("Invalid Email Format"),
        DUPLICATE_EMAIL("Duplicate Email"),
        DUPLICATE_NAME("Duplicate Player"),
        INVALID_PHONE("Invalid Phone Number"),
        NO_NAME("Name Unspecified"),
        UNKNOWN("Loading...");

        public final String description;

        private AccountValidationStatus(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }

        @Override
        public boolean isValid() {
            return Utils.equals(AccountValidationStatus.VALID, this);
        }

    }

    // row index
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private AccountValidationStatus validationStatus;

    public AccountValidationStatus getValidationStatus() {
        return validationStatus;
    }

    public void setValidationStatus(AccountValidationStatus status) {
        // A null status is stored as ERROR.
        this.validationStatus = Utils.getValueOrDefault(status, AccountValidationStatus.ERROR);
    }

    private String email;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    /**
     * Decides both the custom role and the three permission flags sent on import.
     */
    private boolean isPlayer = true;
    private String jersey;

    private PositionalGroup primaryPositionalGroup;
    private PositionalGroup secondaryPositionalGroup;

    public String getEmail() {
        // setEmail never stores null, so this call does not throw for rows built through the
        // constructor.
        return email.toLowerCase();
    }

    public void setEmail(String email) {
        this.email = Utils.getValueOrDefault(email, "").toLowerCase();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = Utils.getValueOrDefault(firstName, "");
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = Utils.getValueOrDefault(lastName, "");
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = Utils.getValueOrDefault(Utils.toValidPhoneNumber(phoneNumber), "");
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    public void setPlayer(Boolean isPlayerObject) {
        // A null flag means the row is a player.
        this.isPlayer = Utils.getValueOrDefault(isPlayerObject, true);
    }

    public String getJersey() {
        return jersey;
    }

    public void setJersey(String jersey) {
        this.jersey = Utils.getValueOrDefault(jersey, "");
    }

    public PositionalGroup getPrimaryPositionalGroup() {
        return primaryPositionalGroup;
    }

    public void setPrimaryPositionalGroup(PositionalGroup primaryPositionalGroup) {
        // Null becomes All, so generateCognitoAttributes can read a name and side from the primary
        // group without a null check.
        this.primaryPositionalGroup = Utils.getValueOrDefault(primaryPositionalGroup, PositionalGroup.All);
    }

    public PositionalGroup getSecondaryPositionalGroup() {
        return secondaryPositionalGroup;
    }

    public void setSecondaryPositionalGroup(PositionalGroup secondaryPositionalGroup) {
        // Unlike the primary group, the secondary may stay null, and getPositionalGroupsStringList
        // checks for that.
        this.secondaryPositionalGroup = Utils.getValueOrDefault(secondaryPositionalGroup, null);
    }

    public PlayerRosterRow(
            int index,
            String email,
            String firstName,
            String LastName,
            String phone,
            Boolean isPlayerObject,
            String jersey,
            PositionalGroup primaryPositionalGroup,
            PositionalGroup secondaryPositionalGroup) {
        this.index = index;
        // The field is still null here, so this stores ERROR; the last constructor line then sets
        // UNKNOWN.
        this.setValidationStatus(validationStatus);
        this.setEmail(email);
        this.setFirstName(firstName);
        this.setLastName(LastName);
        this.setPhoneNumber(phone);
        this.setPlayer(isPlayerObject);
        this.setJersey(jersey);
        this.setPrimaryPositionalGroup(primaryPositionalGroup);
        this.setSecondaryPositionalGroup(secondaryPositionalGroup);
        this.setValidationStatus(AccountValidationStatus.UNKNOWN);
    }

    @Override
    public boolean isValid() {

        return Utils.equals(getValidationStatus(), AccountValidationStatus.VALID);

    }

    @Override
    public int hashCode() {
        // Hashes every non-transient field, including index, status and the selection flag, so
        // changing any of them changes the hash; a row held in a hash-based collection must not be
        // modified while it is there.
        return HashCodeBuilder.reflectionHashCode(this, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PlayerRosterRow) {
            // Compares all non-transient fields by reflection, so two rows with identical data but
            // different indexes are unequal.
            return EqualsBuilder.reflectionEquals(
                    (PlayerRosterRow.class.cast(obj)),
                    this,
                    false);
        } else {
            return false;
        }

    }

    private boolean isSelected = false;

    @Override
    public boolean isSelected() {
        // The raw flag is kept when validation fails, so a selected row that becomes VALID again
        // reports selected once more.
        return isSelected && isValid();
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;

    }

    @Override
    public String toString() {
        return getFirstName() + " " + getLastName();
    }

    public CognitoResponse<LinkedHashMap<String, Object>> importUser() {

        Map<String, Object> attributes = generateCognitoAttributes();

        return MentalRep.getGateways()
                .getPrivateCognitoMessenger()
                .adminCreateUser(attributes);

    }

    @SuppressWarnings("unchecked")
    private List<String> getPositionalGroupsStringList() {
        // The primary group name comes first; a row with default groups gives ["All"], and a
        // secondary group adds a second name.
        ArrayList2<String> list = new ArrayList2<>(new String[]{getPrimaryPositionalGroup().name()});

        if (Utils.nonNull(getSecondaryPositionalGroup())) {
            list.add(getSecondaryPositionalGroup().name());
        }

        return list;
    }

    private Map<String, Object> getPermisions() {
        Map<String, Object> map = new HashMap2<>();
        // Players get false for edit, create and delete; non-players get true for all three.
        map.put("edit_Permission", !isPlayer());
        map.put("create_Permission", !isPlayer());
        map.put("delete_Permission", !isPlayer());

        return map;
    }

    protected Map<String, Object> generateCognitoAttributes() {
        Map<String, Object> map = new HashMap();
        map.put("name", getFirstName());
        map.put("family_name", getLastName());

        // Carries the current identity's team id under this key rather than a name.
        map.put("given_name", Global.ion.getIdentity().getTeamId());

        // Role is "0" for players and "1" for others.
        map.put("custom:role", Integer.toString(isPlayer ? 0 : 1));
        // Sent as a JSON array string such as ["All"].
        map.put("custom:position_group", Utils.toJson(getPositionalGroupsStringList()));

        map.put("custom:permissions", Utils.toJson(getPermisions()));

        // side of the primary positional group
        map.put("custom:side", getPrimaryPositionalGroup().getSide().name());

        // The jersey attribute is omitted when blank.
        if (StringUtils.isNotBlank(getJersey())) {
            map.put("custom:jersey_number", getJersey());
        }

        map.put("custom:side", getPrimaryPositionalGroup().getSide().name());

        map.put("email", getEmail());
        // Marked verified as the string "true" on every request.
        map.put("email_verified", Boolean.toString(true));

        map.put("temporyToken", CreateAccountDialog.createTemmporyPasswordToken());

        // only send a phone number when one is present
        final String phone = Utils.toValidPhoneNumber(getPhoneNumber()).trim();

        if (StringUtils.isNotBlank(phone)) {
            map.put("phone_number", phone);
        }

        return map;
    }

}
