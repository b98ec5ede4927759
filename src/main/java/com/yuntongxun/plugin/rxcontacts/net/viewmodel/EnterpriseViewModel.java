/*
 * An empty lifecycle ViewModel with no state or methods of its own.
 */
package com.yuntongxun.plugin.rxcontacts.net.viewmodel;

import androidx.lifecycle.ViewModel;

public class EnterpriseViewModel extends ViewModel {

}
