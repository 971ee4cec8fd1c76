package app.signup.adapter

/** What the signup pages ask of their screen. */
interface SignupView {
    /** Lets the user choose a profile picture. */
    fun pickImage()
}
