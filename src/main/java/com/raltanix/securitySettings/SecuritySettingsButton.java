/*
 * Toolbar button that opens a dialog for editing a team's access restrictions, made up of
 * geographic location filters and IPv4 address filters. The constructor picks one of three click
 * behaviours from the product config and the user's role, and only the last one opens the dialog.
 * Opening runs load, which fetches the team config from the server and fills the two filter sets,
 * then builds the dialog whose two wrapping groups show one removable item per filter. Add and
 * delete actions change the sets and the groups together in memory. Nothing reaches the server
 * until the dialog's Save button calls save, which writes both sets back and sends the whole team
 * config.
 */
package com.raltanix.securitySettings;

import static com.raltanix.graphics.ActorCreator.Font.Large_Bold;
import static com.raltanix.graphics.ActorCreator.Font.Regular;
import static com.raltanix.graphics.ActorCreator.Font.Regular_Bold;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.Loading2;
import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.FlashingNotification;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.ItemLabel;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.graphics.SimpleScrollPane;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.ImageTextButton;
import com.raltanix.serverObject.TeamConfig;
import com.raltanix.sharedCore.security.GeoFilter;
import com.raltanix.sharedCore.security.IPFilter;
import com.raltanix.sharedCore.security.SecurityConfig;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.InetAddressValidator;

public class SecuritySettingsButton extends ImageTextButton
{
  /**
   * Insertion-ordered so items appear in the order they were loaded or added; both sets are the
   * working copy edited by the dialog and written back by save.
   */
  private Set<GeoFilter> geoFilterSet = new LinkedHashSet<GeoFilter>();
 private Set<IPFilter> ipFilterSet = new LinkedHashSet<IPFilter>();
  
  /**
   * Filled by load from the server response; save starts a reload instead of saving while either
   * of these is still null.
   */
  private TeamConfig teamConfig;
  private SecurityConfig securityConfig;
  
  /**
   * Created anew each time createDialog runs; each filter's item label is added here and removed
   * from here by its own delete action.
   */
  private HorizontalGroup geoGroup;
  private HorizontalGroup ipGroup;
  
  /**
   * Shows duplicate-location messages under the location controls and is cleared after a
   * successful add.
   */
  private FlashingNotification geoWarningLable;
  private FlashingNotification ipWarningLabel;
  
  public SecuritySettingsButton()
    {
      super("lock", "Security");
      
      // Teams whose product config denies security access get only an upgrade message.
      if (!Global.ion.getIdentity().getTeam().getProductConfig().isSecurityAccessable())
        {
          addListener(new ClickListener() { public void clicked(InputEvent event, float x, float y)
            {
              super.clicked(event, x, y);
              Dialog2.showError("", "This feature gives you peace of mind as it enables you to have more control over your playbook security. Such as the ability to restrict access to your information based off of a user's geographic location.\n\n"
                + "Please upgrade to a MentalRep Elite Team account to access this feature.", "Close");
            }});
        }
      else if (Global.ion.getIdentity().getRole() < 2)
        {
         // Users with a role value below 2 get a refusal message instead of the dialog.
         addListener(new ClickListener() { public void clicked(InputEvent event, float x, float y)
            {
              super.clicked(event, x, y);
              Dialog2.showError("", "Only your MentalRep Team administrator may access the team's security features.", "Close");
            }});
        }
      else
        {
         // Only this branch opens the dialog; the ClickListener argument 0 limits it to the left
         // mouse button, and any exception from building or showing the dialog is logged rather
         // than thrown.
         addListener(new ClickListener(0) { public void clicked(InputEvent event, float x, float y)
           {
               try
            {
              super.clicked(event, x, y);
              showDialog();
            }
               catch (Exception e)
                 {
                  MentalRep.log(e); 
                 }
              
            }});
        }
    }
  
  /**
   * load is called before the dialog is built, so each opening starts from the server's config
   * rather than from edits that were discarded with Cancel.
   */
  private void showDialog()
    {
      load();
      createDialog().show(getStage());
    }
  
  /**
   * Empties both sets first so a repeated opening does not keep items from an earlier one; the
   * server call happens inside Loading2.action and the outcome is reported in afterAction.
   */
  private void load()
    {
      geoFilterSet.clear();
      ipFilterSet.clear();
      
   new Loading2<Boolean>()  
        {
          @Override
          public Boolean action()
            {
              MySQLResponse r = MentalRep.getGateways().getMySQLMessenger().getTeamConfigMessenger().getTeamConfig();
              {
                try
                  {
                    // A false status means the server returned an error; its exception text is
                    // parsed back from JSON into an Exception so it can be logged, and returning
                    // false makes afterAction show the load error.
                    if (!r.getStatus())
                      {
                        Exception e = Utils.fromJson(Exception.class, r.getException().toString());
                        MentalRep.log(e);
                        return false;
                      }
                  }
                catch (Exception e1)
                  {
                    // A failure to parse that exception text is also logged and treated as a
                    // failed load.
                    MentalRep.log(e1);
                    return false;
                  }
              }
              // Both objects are kept so save can write into the same config it later sends.
              teamConfig = (TeamConfig)r.getOutput();
              securityConfig = teamConfig.getSecurityConfig();
              
              // Fills the passed set from the config; each filter's item label is then built and
              // added to geoGroup inside a Task rather than directly in this action, and the IP
              // filters below follow the same pattern with ipGroup.
              securityConfig.getGeoFilters(geoFilterSet);
              for (final GeoFilter geoFilter : geoFilterSet)
                {
                  new Task()
                    {
                      @Override
                      public void action()
                        {
                          ItemLabel itemLabel = createGeoItem(geoFilter);
                          geoGroup.addActor(itemLabel);
                        }
                    };
                }
              
              securityConfig.getIpFilters(ipFilterSet);
              for (final IPFilter ipFilter : ipFilterSet)
                {
                  new Task()
                    {
                      @Override
                      public void action()
                        {
                          ItemLabel itemLabel = createIpItem(ipFilter);
                          ipGroup.addActor(itemLabel);
                        }
                    };
                }
                
              // Returning true skips the error dialog in afterAction.
              return true;
            }  

          @Override
          public void afterAction(Boolean success)
            {
       if (!success)
         {
          Dialog2.showError("", "An error occurred while loading your security settings, please try again."); 
         }
            }
        };
    }
  
  /**
   * Writes both sets back into the config and sends the entire team config to the server.
   * afterAction reports a failed update to the user.
   */
  private void save()
    {
      // Without a loaded config there is nothing to write the sets into, so a reload is started
      // and the current edits are not sent.
      if (Utils.isNull(teamConfig) || Utils.isNull(securityConfig))
        {
          load();
          return;
        }
      
      // The sets are written back in full, so deletions made in the dialog are saved along with
      // additions.
      securityConfig.setGeoFilters(geoFilterSet);
      securityConfig.setIpFilters(ipFilterSet);
      teamConfig.setSecurityConfig(securityConfig);
      
      new Loading2<Boolean>()  
      {
        @Override
        public Boolean action()
          {
      // The returned status alone decides whether afterAction shows the save error.
      return MentalRep.getGateways().getMySQLMessenger().getTeamConfigMessenger().updateTeamConfig(teamConfig).getStatus();
          }  

        @Override
        public void afterAction(Boolean success)
          {
          if (!success)
            {
            Dialog2.showError("", "An error occurred while saving your security settings, please try again.");
            }
          
          }
      };
    }
  
 /**
  * The dialog result is the object attached to the pressed button: Save passes true and runs save,
  * Cancel passes false and leaves the server untouched.
  */
 private Dialog2 createDialog()
   {
     Dialog2 dialog = 
       new Dialog2("")
       {
         @Override
         protected void result(Object object)
           {
             super.result(object);
             // The cast expects every button that reaches result to carry a Boolean, as the Save
             // and Cancel buttons added below do.
             boolean outCome = (boolean)object;
             if(outCome == true)
               {
                 save();
               }
           }
       };
     
     Table contentTable = dialog.getContentTable();
     
       //Labels
       Label title = ActorCreator.Label("Security Settings", Large_Bold);
       
       Label geoTitle = ActorCreator.Label("Geographical Location Filters", Regular_Bold);
       Label geoDescription = ActorCreator.Label("This filter is best for when you are traveling or when you want to grant access to your users "
         + "outside of your facilities. To access your playbook information your users must be within range of the selected City, State or "
         + "Address.", Regular);
       geoDescription.setWrap(true);
       geoDescription.setAlignment(Align.left);
       
       Label ipTitle = ActorCreator.Label("IP Address Filters", Regular_Bold);
       Label ipDescription = ActorCreator.Label("This filter is best used when you would like to grant access to your playbook for users on a "
         + "campus or in your facilities. To access your playbook information your users must be on a network with an IP address that matches "
         + "or starts with the IP addresses or subnet addresses you specify.", Regular);
       ipDescription.setWrap(true);
       ipDescription.setAlignment(Align.left);
       
       // Both warning labels are recreated with each dialog, so messages from an earlier opening
       // are not carried over.
       geoWarningLable = new FlashingNotification("");
       ipWarningLabel = new FlashingNotification("");
       
       //Groups
       geoGroup = new HorizontalGroup();
       // Spacing of 5 applies both between items and between wrapped rows; wrapping makes items
       // flow onto new rows inside the scroll pane instead of one long line.
       geoGroup.space(5);
       geoGroup.wrapSpace(5);
       geoGroup.align(Align.topLeft);
       geoGroup.rowAlign(Align.left);
       geoGroup.wrap(true);
       // The scroll pane lets the fixed 300-high box hold any number of location items.
       Table geoTable = GraphicsUtils.getDividedBox(new SimpleScrollPane(geoGroup), Settings.DEFAULT_BACKGROUND_COLOR);
       
       ipGroup = new HorizontalGroup();
       ipGroup.space(5);
       ipGroup.wrapSpace(5);
       ipGroup.align(Align.topLeft);
       ipGroup.rowAlign(Align.left);
       ipGroup.wrap(true);
       Table ipTable = GraphicsUtils.getDividedBox(new SimpleScrollPane(ipGroup), Settings.DEFAULT_BACKGROUND_COLOR);
       
       //Buttons
       ImageButton geoInfoButton = GraphicsUtils.createImageButton("info", 30, 30);
       Tooltip geoInfoToolTip = ActorCreator.TextTooltip("If you choose the range \"With in\", the user must be with in the location. If the "
         + "location is a full address and the range is \"With in\", the user must be within .1 miles of the address to gain access. Its better "
         + "to use the IP address of the building in this case.\n\nPlease keep in mind that users that use their cell phone data to access the "
         + "playbook may sometimes seem to be up to 100 miles from their actual location. In this case please notify you users to use their local "
         + "wifi or increase the range value.", Regular);
       geoInfoToolTip.setInstant(true);
       geoInfoButton.addListener(geoInfoToolTip);
       
       ImageButton ipInfoButton = GraphicsUtils.createImageButton("info", 30, 30);
       Tooltip ipInfoToolTip = ActorCreator.TextTooltip("Before configuring this settings please contact your network administrator to figure "
         + "our your network's IP address. Only IPv4 is accepted. Example acceptable values are 127.0.0.1 or 127.0.0.0/24", Regular);
       ipInfoToolTip.setInstant(true);
       ipInfoButton.addListener(ipInfoToolTip);
       
       //Main Table
       contentTable.add(title).pad(20, 0, 25, 0).row();
       GraphicsUtils.addHorizontalDivide(5, contentTable);
       
       Table geoTitleTable = new Table();
       geoTitleTable.add(geoTitle).padRight(20);
       geoTitleTable.add(geoInfoButton);
       contentTable.add(geoTitleTable).pad(20, 0, 5, 0).row();
       
       // The fixed width of 1450 gives the wrapped description a width to break at.
       contentTable.add(geoDescription).pad(5, 0, 25, 0).width(1450).row();
       contentTable.add(geoTable).height(300).growX().pad(10).row();
       contentTable.add(createAddressCreationTable()).growX().pad(10).row();
       contentTable.add(geoWarningLable).growX().pad(10).row();
       
       GraphicsUtils.addHorizontalDivide(5, contentTable);
       
       Table ipTitleTable = new Table();
       ipTitleTable.add(ipTitle).padRight(20);
       ipTitleTable.add(ipInfoButton);
       contentTable.add(ipTitleTable).pad(20, 0, 5, 0).row();
       
       contentTable.add(ipDescription).pad(5, 0, 25, 0).width(1450).row();
       contentTable.add(ipTable).height(300).growX().pad(10).row();
       contentTable.add(createIPCreationTable()).growX().pad(10).row();
       contentTable.add(ipWarningLabel).growX().pad(10).row();
       
       Helper.addCloseButton(dialog);
        
       contentTable.add().row();
       // An empty table 1500 wide sets the content's minimum width, a little wider than the 1450
       // descriptions.
       contentTable.add(new Table()).width(1500).row();
    
     // The second argument is the result object passed to result when this button is pressed.
     dialog.button("Save", true, Settings.BUTTON_BLUE);
     dialog.button("Cancel", false);
     
     return dialog;
   }
  
  ////////////////////////////////////////////////////////////////////////////////////////
  //IP FILTERS
  ///////////////////////////////////////////////////////////////////////////////////////
  
 private TextField ipTextField;
 
 public Table createIPCreationTable()
   {
     Table ipCreationTable = new Table();
     
     Label label = ActorCreator.Label("Specify an IP Address", Regular_Bold);
     
     // Kept in a field so the Add listener reads its current text.
     ipTextField = ActorCreator.TextField("IP Address", Regular, "ipTextField");
     // Only digits, dots and slashes can be typed, and 15 characters fits the longest dotted form,
     // 255.255.255.255.
     ipTextField.setTextFieldFilter(GraphicsUtils.createFilter('0','1','2','3','4','5','6','7','8','9','.','/'));
     ipTextField.setMaxLength(15);
     final SelectBox prefixSizeSelectBox = ActorCreator.SelectBox(Regular, "prefixSizeSelectBox");
     // Each item shows a prefix length but carries a small code: choosing 24 passes 3 to
     // addIPParameter, and the blank item passes 0.
     prefixSizeSelectBox.setItems(new SelectBoxItem<Integer>("",0), new SelectBoxItem<Integer>("8", 1), new SelectBoxItem<Integer>("16", 2), new SelectBoxItem<Integer>("24", 3));
     
     TextButton addItemButton = ActorCreator.TextButton("Add", Regular_Bold);
     addItemButton.addListener(new ChangeListener()
       {
         @Override
         public void changed(ChangeEvent event, Actor actor)
           {
             // The selected item's value is cast to int, matching the Integer values set on the
             // items.
             addIPParameter(ipTextField.getText(), (int)SelectBoxItem.getSelected(prefixSizeSelectBox));
           }
       });
     
     ipCreationTable.add(label).padRight(10);
     ipCreationTable.add(ipTextField).growX().padRight(5);
     ipCreationTable.add(ActorCreator.Label("/", Regular)).padRight(5);
     ipCreationTable.add(prefixSizeSelectBox).padRight(15);
     ipCreationTable.add(addItemButton);
     
     return ipCreationTable;
   }
 
  private AddressLookupTextField addressTextField;
 
  public Table createAddressCreationTable()
   {
    Table addressCreationTable = new Table();
    
    Label label = ActorCreator.Label("Location:", Regular_Bold);
    Label milesLabel = ActorCreator.Label("Range (Miles):", Regular_Bold);
    
    final SelectBox milesSelectBox = ActorCreator.SelectBox(Regular, "milesSelectBox");
    
    TextButton addItemButton = ActorCreator.TextButton("Add", Regular_Bold);
    addItemButton.addListener(new ChangeListener()
      {
        @Override
        public void changed(ChangeEvent event, Actor actor)
          {
            // The value comes from milesSelectBox's items: for example the item labelled 5 passes
            // 5.0, and With in passes -1.0.
            addGeoParameter((double)SelectBoxItem.getSelected(milesSelectBox));
          }
      });
    
    addressTextField = new AddressLookupTextField();
    // The -1.0 of With in is what getInfoString detects with its negative check; the 0.1 item uses
    // the single-argument SelectBoxItem constructor.
    milesSelectBox.setItems(new SelectBoxItem<Double>("With in", -1.0), new SelectBoxItem<Double>(0.1),
      new SelectBoxItem<Double>("1", 1.0), new SelectBoxItem<Double>("5", 5.0), new SelectBoxItem<Double>("10", 10.0),
      new SelectBoxItem<Double>("20", 20.0), new SelectBoxItem<Double>("50", 50.0), new SelectBoxItem<Double>("100", 100.0), new SelectBoxItem<Double>("250", 250.0),
      new SelectBoxItem<Double>("500", 500.0));
    
    addressCreationTable.add(milesLabel).padRight(10);
    addressCreationTable.add(milesSelectBox).padRight(20);
    addressCreationTable.add(label).padRight(10);
    addressCreationTable.add(addressTextField).growX().padRight(15);
    addressCreationTable.add(addItemButton);
    
    return addressCreationTable;
   }
  
  ////////////////////////////////////////////////////////////////////////////////////////////
  //END CREATE ADRESS TABLE
  //START ITEM LABELS
  ////////////////////////////////////////////////////////////////////////////////////////////
  
  public void addGeoParameter(double miles)
    {
      // Uses the location currently chosen in the lookup field; with none chosen the add does
      // nothing and shows no warning.
      GeoParameter geoParameter = addressTextField.getSelected();
      
      if (Utils.isNull(geoParameter))
        {
         return; 
        }
     
      // Duplicate detection depends on how GeoParameter and the stored filters define equality;
      // the message tells the user a range is changed by removing the location and adding it
      // again.
      if (geoFilterSet.contains(geoParameter))
        {
         geoWarningLable.setText("The your Geographical filter list already contains this location. To edit an existing location, remove it, then create a new one.");
         geoWarningLable.showSelectionNotification(true);
         return;
        }
    
      // The range is set only after the duplicate check, so the check compares the location as the
      // lookup field returned it.
      geoParameter.setMiles(miles);
      ItemLabel<GeoFilter> itemLabel = createGeoItem(geoParameter);
      
      // Label and set are updated together so the visible list matches what save will write.
      geoGroup.addActor(itemLabel);
      geoFilterSet.add(geoParameter);
      
      // Clearing the chosen tokens leaves no selection, so a second click on Add returns early
      // instead of adding the same location again.
      addressTextField.clearSelectedTokens();
      geoWarningLable.setText("");
      geoWarningLable.showSelectionNotification(false);
    }
  
  private ItemLabel<GeoFilter> createGeoItem(final GeoFilter parameter)
    {
      // Each item is 97% of geoGroup's width at the time it is created.
      ItemLabel<GeoFilter> itemLabel = new ItemLabel<GeoFilter>(parameter, geoGroup.getWidth() * 0.97f)
      {
        @Override
        public void deletionListener()
          {
            // Deleting removes the label from its group and the filter from the set, so a later
            // save drops it on the server.
            remove();
            geoFilterSet.remove(parameter);
          }

        @Override
        protected String getInfoString()
          {
            // Negative miles means the user must be inside the location: a range of 5.0 shows as
            // Within 5.0 miles of followed by the location name, and -1.0 as With in followed by
            // the name.
            String startString = (parameter.getMiles() < 0) ? ("With in ") : ("Within " + parameter.getMiles() + " miles of ");
            return startString + getItem().getHumanName();
          }
      };
      
      return itemLabel;
    }
  
  public void addIPParameter(String input, int prefixSize)
    {
      // Blank or null input stops here before any parsing.
      if (StringUtils.isBlank(input))
        {
         ipWarningLabel.setText("Please specify a full IPv4 address.");
         return; 
        }
      
      input = input.replaceAll("\\s+","");
      
      // Only a complete dotted IPv4 address passes, for example 10.0.0.1.
      if (!InetAddressValidator.getInstance().isValidInet4Address(input))
        {
         ipWarningLabel.setText("The IP Address is invalid. Only a full IP Address that conforms to the IPv4 format is accepted.");
         ipWarningLabel.showSelectionNotification(true);
         return;
        }
      
      // Whether the same address with another prefix counts as a duplicate depends on
      // IPParameter's equality; the warning text suggests changing the prefix size.
      IPParameter ipParameter = new IPParameter(input, prefixSize);
      
      if (ipFilterSet.contains(ipParameter))
        {
         ipWarningLabel.setText("The your IP filter list already contains this IP address. Try changing the Network Prefix Size.");
         ipWarningLabel.showSelectionNotification(true);
         return;
        }
      
      // As with locations, label and set are updated together so save writes what the list shows.
      ItemLabel<IPFilter> itemLabel = createIpItem(ipParameter);
      ipGroup.addActor(itemLabel);
      ipFilterSet.add(ipParameter);
      
      addressTextField.clearSelectedTokens();
      ipWarningLabel.setText("");
      ipWarningLabel.showSelectionNotification(false);
    }
  
  private ItemLabel<IPFilter> createIpItem(final IPFilter ip)
    {
      // Deleting removes both the label and the filter from the set; the label text is the
      // filter's own toString.
      ItemLabel<IPFilter> itemLabel = new ItemLabel<IPFilter>(ip, geoGroup.getWidth() * 0.97f)
      {
        @Override
        public void deletionListener()
          {
            remove();
            ipFilterSet.remove(ip);
          }

        @Override
        protected String getInfoString()
          {
            return ip.toString();
          }
      };
      
      return itemLabel;
    }
}
