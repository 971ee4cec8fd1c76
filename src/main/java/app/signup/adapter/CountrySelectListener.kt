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
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        with(holder.adapter) {
            // position indexes the same countries array the spinner adapter was built from, so both
            // arrays must stay in the same order.
            profileRequest.country = context.resources.getStringArray(R.array.countries)[position]
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
