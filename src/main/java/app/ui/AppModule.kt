package app.ui

import android.app.Application

/** The owner of the app's Koin definitions: the application they are built for. */
class AppModule(val application: Application)
