package app.signup.adapter

import android.view.View
import android.widget.AdapterView
import app.signup.adapter.SignupAdapter.SignupHolder
import edson.alvarez.R

/**
 * Listener to handle the gender changes in the gender spinner
 *
 */
class GenderSelectListener(val holder: SignupHolder): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        with(holder.adapter) {
            // p2 indexes the genders array the spinner was filled from; the two must come from the
            // same resource.
            profileRequest.gender = context.resources.getStringArray(R.array.genders)[p2]
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

}
