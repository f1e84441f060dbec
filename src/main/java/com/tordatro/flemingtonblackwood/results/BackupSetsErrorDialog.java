package com.tordatro.flemingtonblackwood.results;

import com.tordatro.flemingtonblackwood.results.errors.ErrorReportDialog;

/** Represents the result of performing an operation, which might throw multiple exceptions */
public class BackupSetsErrorDialog extends ErrorReportDialog
{
}
