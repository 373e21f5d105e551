package com.symedex.intentchooser;

/**
 * An interface for notifications of client selections.
 */
public interface ClientSelectListener {
  /**
   * Handle a user client selection.
   * @param selectedPackage The package name of the selected client
   */
  void onClientSelected(final String selectedPackage);
}
