/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.beltetra.nfcstarutil.view;

public class AlertDialogActivity {
}
