/*
 * Turns an API error body into a one-button dialog: the JSON is searched for a message, which is
 * shown with the given title.
 */
package com.telmelio.continental.services;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.continental.R;
import com.telmelio.continental.dialogs.UnaOpcion001Dialog;

import org.json.JSONObject;

public class ApiErrorSupport {
    public static void showError(String errorEnJson, String titulo, Activity activity) {
        String errorDesc = "No hay descripción del error en el servicio.";

        // If parsing fails, the exception is caught and the default description stays.
        try {
            JSONObject jsonObj = new JSONObject(errorEnJson);

            // Keys are tried in the order Error, error_description, Message, and the first
            // non-null one wins. isNull is true both for a missing key and for JSON null, so
            // {"Error":null,"Message":"x"} shows x.
            if(!jsonObj.isNull("Error")) {
                errorDesc = jsonObj.getString("Error");
            } else if (!jsonObj.isNull("error_description")) {
                errorDesc = jsonObj.getString("error_description");
            } else if (!jsonObj.isNull("Message")) {
                errorDesc = jsonObj.getString("Message");
            }
        } catch(Exception e) {
            e.getStackTrace();
        }

        UnaOpcion001Dialog dialog = new UnaOpcion001Dialog(
                activity,
                titulo,
                errorDesc,
                activity.getResources().getDrawable(R.drawable.ic_emoji_meh),
                "Aceptar",
                null
        );
        // The activity must be an AppCompatActivity, because its support fragment manager hosts
        // the dialog; any other Activity makes this cast throw.
        dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "advertencia");
    }
}
