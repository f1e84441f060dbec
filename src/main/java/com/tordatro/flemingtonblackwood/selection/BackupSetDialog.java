package com.tordatro.flemingtonblackwood.selection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.TimeUtils;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.BizLogic.events.EventLogger;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemAction;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemType;
import com.tordatro.flemingtonblackwood.BizLogic.events.OpResult;
import com.tordatro.flemingtonblackwood.Controls.ColourPicker.Colour;
import com.tordatro.flemingtonblackwood.Controls.ColourPicker.ColourPickerDialog;
import com.tordatro.flemingtonblackwood.R;

import java.util.ArrayList;
import java.util.Date;

import org.priviren.collections.Queries;

/**
 * Backup set dialog box that allows the user to name a new backup set, select a pre-existing one or edit one.
 * We can pass it an operation type (backup or restore at the moment) (ActionKind) that determines its semantics:
 *  on save, Backup stamps the set's backup date and Restore stamps its restore date.
 */
public class BackupSetDialog {
	private Context context;
	private LayoutInflater inflater;
	private ActionKind mode;
	private BackupSet backupSet;
	private BackupSetEditMode editMode;
	private BackupSetViews views;
	
	private Spinner backupSetSpinner;
		
	// ------------------------------------------------------------------
	/**
	 * 
	 * @param parentActivity
	 * @param type One of Backup or Restore, the kind of action you're going to feed the backupset to
	 * @param backupSet An existing backup set to edit, or null for a new one
	 */
	public BackupSetDialog (Activity parentActivity, ActionKind type, BackupSet backupSet)
	{
		this.context = parentActivity;
		this.mode = type;
		this.inflater = parentActivity.getLayoutInflater(); 
		this.backupSet = backupSet;
		this.views = new BackupSetViews(this);
		// The mode is fixed here, so a set picked later through the select dialog keeps Add mode
		// and its save is logged as Created.
		this.editMode = backupSet != null ? BackupSetEditMode.Edit : BackupSetEditMode.Add;
	}
	
	/**
	 * Create the new edit view for a backupset
	 */
	public View createView ()
	{
		// Inflate the edit form
		View view = inflater.inflate(R.layout.backupsetedit, null);

		views.nameField = (EditText) view.findViewById(R.id.editBackupSetName);
		views.colourBar = view.findViewById(R.id.rlayEditBackupSet);
		views.colourButton = (ImageButton) view.findViewById(R.id.btnColourPicker);
		
		views.colourButton.setOnClickListener(new ColourPickerClickListener (this));
		views.selectButton = (Button)view.findViewById(R.id.btnSelectBackupSet);
		views.selectButton.setOnClickListener(new SelectBackupSetClickListener (this));
		// All four widgets must be found first, because populate touches the name field, colour
		// bar and select button.
		populate (this.backupSet);
		return view;			
	
	} 
	// -----------------------------------------------------------------------------------------------
	/**
	 * Re-populates the view with the incoming backup set
	 */
	private void populate (BackupSet backupSet)
	{
		this.backupSet = backupSet;
		if (this.backupSet != null) 
		{
			
			views.nameField.setText(this.backupSet.Name);
			// The set's colour is kept so that saving without picking a new one leaves it
			// unchanged.
			views.colour = this.backupSet.Colour;
			ViewHelper.setBackgroundColorAlpha(views.colourBar, this.backupSet.Colour);
		}
		else 
		{
			views.nameField.setText("");
			// Picking an existing set is only offered when at least one set is stored.
			views.selectButton.setEnabled(AppRepository.getBackupSets().size() > 0);
			// A new set starts with a colour value of 0 on the bar.
			ViewHelper.setBackgroundColorAlpha(views.colourBar, 0);

		}
		
		// If we are editing an existing backupset, it makes no sense to select a new one
		if (editMode==BackupSetEditMode.Edit)
			views.selectButton.setVisibility(View.GONE);
		else
			views.selectButton.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Read the form back into the backupset and return it, or null if there is none
	 * How things work: 
	 * - If we're passed a backupset and are in edit mode, then that backupset is used See CTOR & enum's definition
	 * - If we're in add mode and have no backupset, a new one is created
	 */
	public BackupSet save ()
	{
		// Either we were passed in an existing one or we're creating one here
	
		if (editMode == BackupSetEditMode.Add && backupSet==null)
		{
			// Add mode with no picked set is the only path that creates a set here.
			backupSet = new BackupSet();
			backupSet.IsApplicationDefined = false;
		}
			
		
		if (this.backupSet != null)
		{
			this.backupSet.Colour = views.colour;
			// A blank name is replaced by the name generated from the action kind and today's
			// date.
			this.backupSet.Name = StringHelper.isEmpty(views.nameField.getText().toString()) ? generateName() : views.nameField.getText().toString();
			// Only the date that matches the dialog's action kind is stamped; any other kind
			// stamps neither date.
			switch (mode)
			{
				case Backup:
					this.backupSet.DateOfBackup = new Date();
					break;
				
				case Restore:
					this.backupSet.DateOfRestore = new Date();
					break;
			}
			
		}
		
		// Log it
		if (this.backupSet != null)
			EventLogger.logEvent(context, 
					ItemType.BackupSet, 
					editMode == BackupSetEditMode.Add ? ItemAction.Created : ItemAction.Edited, 
					OpResult.Success, 0);
		
		return this.backupSet;
		
	}
	
	/**
	 * Launches the set picker, this allows the user to select from available backupsets in the system.
	 */
	final void showSelectDialog ()
	{

		// First, load up our custom dialog
		View view = LayoutInflater.from(context).inflate(R.layout.dialogselectbackupset, null);
		
		// Names come from every stored set and are sorted by the name itself; duplicates are kept.
		BackupSetNameSelector selectNames = new BackupSetNameSelector (this);
		NameOrderSelector orderNames = new NameOrderSelector (this);
		
		// For the list of names, we pick out the name of the backup set
		ArrayList<String> names = Queries.query(AppRepository.getBackupSets())
		.select(selectNames)
		.orderBy(orderNames)
		.toArrayList();
		
		// Kept in a field so applySelection can read the choice after this dialog closes.
		backupSetSpinner = (Spinner)view.findViewById(R.id.spnBackupSets);
		ArrayAdapter<String> backupSetListAdapter = new ArrayAdapter<String>
		(
			context,
			android.R.layout.simple_spinner_item, names
		);
		backupSetListAdapter.setDropDownViewResource
		(
			android.R.layout.simple_dropdown_item_1line
		);
		backupSetSpinner.setAdapter(backupSetListAdapter);
		
		// Dialog box with our custom view
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title formats to "Choose Label".
		builder.setTitle(String.format("Choose %1$s", "Label"));
		builder.setView(view);
		// Select loads the spinner's set into the form, and Cancel clears the current set so save
		// builds a new one.
		builder.setPositiveButton("Select", new ConfirmSelectListener (this));
		builder.setNegativeButton("Cancel", new CancelSelectListener (this));
		builder.setCancelable(true);
		
		builder.create().show();			
	}
	
	void showColourPicker (View parentView)
	{
		ColourPickerDialog dialog = new ColourPickerDialog (context);
		// The form colour changes only through this listener; cancelling the picker leaves it as
		// it was.
		dialog.setListener(new ColourPickedListener (this));
		dialog.setOnCancelListener(new CancelDialogListener (this));
		dialog.show();
	}	
	
	void applyColour (Colour colour)
	{
		// Stored for save, while the bar shows the colour through setBackgroundColorAlpha.
		views.colour = colour.getColour();
		ViewHelper.setBackgroundColorAlpha(views.colourBar, colour.getColour());
	}
	
	void onDialogCancel (DialogInterface dialogInterface)
	{
	}
	
	/**
	 * Select the item chosen by the user via spinner
	 */
	final void applySelection ()
	{
		// Loads the chosen set into both the form and backupSet, so a later save edits that set in
		// place.
		this.populate(BackupSetManager.findBackupSetByName(this.backupSetSpinner.getSelectedItem().toString()));
	}
	
	/**
	 * Nix the backup set
	 */
	final void clearBackupSet ()
	{
		// The form fields are left as they are, and save copies them onto a newly created set.
		this.backupSet = null;
	}
	private String generateName ()
	{
		// Uses the enum constant's name, e.g. "Restore (" followed by the formatted date and ")".
		return String.format("%1$s (%2$s)", mode, TimeUtils.formatDate(new Date()));
	}
	
	
	
}
