/*
 * Keeps dialog state for the editor: showParametersDialog() records the title, tab icons and
 * starting tab and asks the editor to show the parameters dialog, while removeAllDialogs() asks
 * the editor to drop each id held in theRemoveDialogs. createDialog() returns null, and
 * prepareDialog() and hideKeyboard() do nothing. parseDouble() accepts numbers written with either
 * a point or a comma as the decimal mark.
 */
package com.callato;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

public class DialogManager
{
    private static final int DIALOG_PARAMETERS            = 104;

    Editor theEditor;
    Interface theInterface;
    private ImageButton[] theAdjustButtons;
    private ImageButton[] theSourceWaveformButtons;
    private TableLayout theParametersTable;
    private TableLayout theWaveformsTable;

    private Parameter[] theDeviceParameters;
    
    private String theParameterDialogTitle;
    private int[] theParameterDialogTabIcons;
    private int theParameterCurrentTabId;

    private Vector<Integer> theRemoveDialogs;

    public DialogManager(Editor editor, Interface anInterface)
    {
        theEditor = editor;
        theInterface = anInterface;
        theRemoveDialogs = new Vector<Integer>();
    }

    public void removeAllDialogs()
    {
        for (int i = 0; i < theRemoveDialogs.size(); i++)
            theEditor.removeDialog(theRemoveDialogs.get(i));
    }
    
    public String getDefaultFile()
    {
        return CallaTo.EMPTY_RES;
    }
    
    public Dialog createDialog(int id)
    {
        return null;
    }

    public void prepareDialog(int id, Dialog dialog)
    {
    }

    public void hideKeyboard(View view)
    {
    }

    public void showParametersDialog(String title, int[] tabIcons, int initialTabId)
    {
        theParameterDialogTitle = title;
        theParameterDialogTabIcons = tabIcons;
        theParameterCurrentTabId = initialTabId;
        theEditor.showDialog(DIALOG_PARAMETERS);
    }
    
    /**
     * Tries the plain Java format first and then the French format, so both "3.5" and "3,5" give
     * 3.5; text neither accepts throws the parse exception, and a null string throws
     * NullPointerException from the first attempt, which is not caught.
     */
    public static double parseDouble(String string) throws Exception
    {
        double value;
        try
        {
            value = Double.parseDouble(string);
        }
        catch (NumberFormatException e1)
        {
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.FRANCE);
            Number number = numberFormat.parse(string);
            value = number.doubleValue();
        }
        return value;
    }
}
