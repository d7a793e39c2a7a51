/*
 * ViewModel holding two LiveData slots and a NavController reference for whoever obtains this
 * model.
 */
package navigation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;

public final class NavigationViewModel extends ViewModel {

    public final MutableLiveData pendingData = new MutableLiveData<>();
    public final MutableLiveData resultData = new MutableLiveData<>();

    public NavController navController;
}
