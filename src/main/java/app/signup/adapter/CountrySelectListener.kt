package app.signup.adapter

import android.view.View
import android.widget.AdapterView
import app.signup.adapter.SignupAdapter.SignupHolder
import edson.alvarez.R

/**
 * Listener for country selections in the country spinner
 *
 */
class CountrySelectListener(val holder: SignupHolder): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        with(holder.adapter) {
            // p2 indexes the same countries array the spinner adapter was built from, so both
            // arrays must stay in the same order.
            profileRequest.country = context.resources.getStringArray(R.array.countries)[p2]
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

}
