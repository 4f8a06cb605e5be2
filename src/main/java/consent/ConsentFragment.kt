package consent

import androidx.fragment.app.Fragment
import com.renvolia.templateapp.R

/** Asks again for the consent that was declined; the activity's Accept and Decline answer it. */
class ConsentFragment : Fragment(R.layout.fragment_consent)
