/*
 * Builds a membership card view for a user and, when allowed, flips it between its front and back
 * on tap. The constructor calls setupCard. setupCard reads the card type and the photo flag from
 * the "usuario" preferences and inflates one of two card layouts. It then fills in name, number
 * and expiry, applies text colours from the stored user and loads images with Picasso. A flip
 * squashes the card's vertical scale to zero, swaps front and back content while the card is flat,
 * then scales it back. The isTarjetaAnverso field records which face is showing and is shared by
 * every click and animation. Callers take the finished view from getViewCard.
 */
package com.telmelio.continental.customViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telmelio.continental.R;
import com.telmelio.continental.models.Usuario;
import com.telmelio.continental.utils.Utils;
import com.squareup.picasso.Picasso;

public class MembershipCardView {

    /**
     * Used to inflate layouts and read preferences and resources. setupCard casts it to Activity
     * for the colour lookups. With any other Context that cast throws inside the colour try block,
     * and the layout's own colours remain.
     */
    private Context mContext;
    private Usuario usuario;
    private ImageView iVFotoPerfil;
    /**
     * Root of the inflated card. It is replaced each time setupCard runs, and getViewCard returns
     * the latest one.
     */
    private View vTarjeta;

    //Por defecto la tarjeta es la del anverso
    private boolean isTarjetaAnverso;

    //Determinar si la tarjeta se puede girar o no
    private boolean isPuedeGirar;

    /**
     * Builds the view at once, so getViewCard returns a ready card right after construction. The
     * card always starts on its front face.
     */
    public MembershipCardView(Usuario usuario, boolean isPuedeGirar, Context context) {
        this.usuario = usuario;
        this.mContext = context;
        this.isPuedeGirar = isPuedeGirar;
        isTarjetaAnverso = true;

        setupCard(this.usuario);
    }

    public View getViewCard() {
        return vTarjeta;
    }

    /**
     * Overwrites the user's mostrarFotoPerfil flag with the stored preference, which is false when
     * the key is absent. Any value set on the object beforehand therefore does not count. The
     * parameter, not the field, is what the click listeners capture.
     */
    public void setupCard(final Usuario usuario) {
        SharedPreferences spUsuario = mContext.getSharedPreferences(
                "usuario", Context.MODE_PRIVATE);
        // A missing key yields 0, which falls to the default layout branch.
        int idTarjeta = spUsuario.getInt("tipoTarjeta_Id", 0);
        usuario.setMostrarFotoPerfil(spUsuario.getBoolean("mostrarFotoPerfil", false));

        // Only these two stored type ids select item_tarjeta_002. Every other id, including the
        // default 0, uses item_tarjeta.
        if (idTarjeta == 1321 || idTarjeta == 1322) {
            // Inflating with a null parent means the root's layout_ attributes are not applied
            // until the caller adds the view to a container.
            vTarjeta = LayoutInflater.from(mContext).inflate(R.layout.item_tarjeta_002, null, false);

            iVFotoPerfil = vTarjeta.findViewById(R.id.iVFotoPerfil);
            final ConstraintLayout constraintLayoutTarjeta =
                    vTarjeta.findViewById(R.id.contraintLayTarjeta);
            final FrameLayout fraLayTarjeta = vTarjeta.findViewById(R.id.fraLayTarjeta);
            final TextView tVNombreTarjeta = vTarjeta.findViewById(R.id.tVNombreUsuarioTarjeta);
            final TextView tVNumeroTarjeta = vTarjeta.findViewById(R.id.tVNumeroTarjeta);
            final TextView tVMembresia = vTarjeta.findViewById(R.id.tVTIpoMembresia);
            final ImageView iVTarjeta = vTarjeta.findViewById(R.id.iVTarjeta);
            final LinearLayout linLayContTexto = vTarjeta.findViewById(R.id.linLayContTexto);
            final TextView tvVigencia = vTarjeta.findViewById(R.id.tvVigencia);
            final TextView tVMsjMembresia = vTarjeta.findViewById(R.id.tVMsjMembresia);
            final TextView tvMsjVigencia = vTarjeta.findViewById(R.id.tvMsjVigencia);

            // All six colours share one try block. If the Activity cast, the stored user or any
            // Color.parseColor call fails, the remaining colours are skipped and keep the layout's
            // values.
            try {
                tVNombreTarjeta.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorTextoTarjeta()));
                tVNumeroTarjeta.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorTextoTarjeta()));
                tvVigencia.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorVigencia()));
                tVMembresia.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorTextoMembresia()));
                tVMsjMembresia.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorLeyendaMembresia()));
                tvMsjVigencia.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorLeyendaVigencia()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            tVNombreTarjeta.setText(usuario.getNombreCompleto());
            tVNumeroTarjeta.setText(usuario.getNumTarjeta());
            tvVigencia.setText(usuario.getVencimiento());

            // With the photo flag on, an empty photo URL skips the load and leaves the image view
            // as the layout defines it. With the flag off, INVISIBLE hides the photo but still
            // keeps its space in the layout.
            if (usuario.isMostrarFotoPerfil()) {
                if (!usuario.getFoto().equals("")) {
                    try {
                        Picasso.get().load(usuario.getFoto()).into(iVFotoPerfil);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else iVFotoPerfil.setVisibility(View.INVISIBLE);


            // Anything thrown while starting the load is only logged. The card image then keeps
            // what the layout gives it.
            try {
                //aqui cargar el link de la foto de la tarjeta
                Picasso.get().load(usuario.getAnverso()).into(iVTarjeta);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without flipping, no click listener is set and the card stays on its front.
            if (isPuedeGirar) {
                constraintLayoutTarjeta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap builds a fresh pair of animators. The card is squashed
                        // vertically to zero, and only when that finishes is it expanded back.
                        ObjectAnimator animOut = ObjectAnimator.ofFloat(constraintLayoutTarjeta, "scaleY", 1f, 0f);
                        final ObjectAnimator animIn = ObjectAnimator.ofFloat(constraintLayoutTarjeta, "scaleY", 0f, 1f);

                        animOut.setInterpolator(new DecelerateInterpolator());
                        animIn.setInterpolator(new AccelerateDecelerateInterpolator());
                        animOut.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);

                                // The face is swapped while the card is flat, so the change of
                                // image and text is not seen. The flag is toggled after the swap
                                // so the next tap goes the other way.
                                if (isTarjetaAnverso) {
                                    //aqui cargar el link de la foto de la tarjeta posterior
                                    linLayContTexto.setVisibility(View.INVISIBLE);
                                    iVFotoPerfil.setVisibility(View.INVISIBLE);
                                    try {
                                        Picasso.get().load(usuario.getReverso()).into(iVTarjeta);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    isTarjetaAnverso = false;
                                } else {
                                    // Returning to the front restores the text block, but the
                                    // profile photo reappears only if the stored preference allows
                                    // it.
                                    linLayContTexto.setVisibility(View.VISIBLE);
                                    linLayContTexto.setVisibility(View.VISIBLE);
                                    if (usuario.isMostrarFotoPerfil()) iVFotoPerfil.setVisibility(View.VISIBLE);
                                    try {
                                        Picasso.get().load(usuario.getAnverso()).into(iVTarjeta);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    isTarjetaAnverso = true;
                                }
                                // Started from the end callback of the squash, so the expansion
                                // never overlaps it.
                                animIn.start();
                            }
                        });
                        animOut.start();
                    }
                });
            }
        } else {
            // In the default layout the back face reuses the membership text views to show the
            // internal number, instead of hiding the whole text block.
            vTarjeta = LayoutInflater.from(mContext).inflate(R.layout.item_tarjeta, null, false);

            iVFotoPerfil = vTarjeta.findViewById(R.id.iVFotoPerfil);
            final ConstraintLayout constraintLayoutTarjeta =
                    vTarjeta.findViewById(R.id.contraintLayTarjeta);
            final FrameLayout fraLayTarjeta = vTarjeta.findViewById(R.id.fraLayTarjeta);
            final TextView tVNombreTarjeta = vTarjeta.findViewById(R.id.tVNombreUsuarioTarjeta);
            final TextView tVNumeroTarjeta = vTarjeta.findViewById(R.id.tVNumeroTarjeta);
            final TextView tVMsjMembresia = vTarjeta.findViewById(R.id.tVMsjMembresia);
            final TextView tVMembresia = vTarjeta.findViewById(R.id.tVTIpoMembresia);
            final TextView tVMsjVigencia = vTarjeta.findViewById(R.id.tVMsjVigencia);
            final TextView tVExpiracion = vTarjeta.findViewById(R.id.tVExpiracion);
            final ImageView iVTarjeta = vTarjeta.findViewById(R.id.iVTarjeta);

            // Same photo rule as the other layout: with the flag off the view is hidden, and an
            // empty URL skips the load.
            if (usuario.isMostrarFotoPerfil()) {
                if (!usuario.getFoto().equals("")) {
                    try {
                        Picasso.get().load(usuario.getFoto()).into(iVFotoPerfil);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else iVFotoPerfil.setVisibility(View.INVISIBLE);

            try {
                //aqui cargar el link de la foto de la tarjeta
                Picasso.get().load(usuario.getAnverso()).into(iVTarjeta);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tVExpiracion.setText(usuario.getVencimiento());
            tVNombreTarjeta.setText(usuario.getNombreCompleto());
            tVNumeroTarjeta.setText(usuario.getNumTarjeta());

            // Same single try for all colours as above. Here the validity colour goes to
            // tVExpiracion.
            try {
                tVNombreTarjeta.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorTextoTarjeta()));
                tVNumeroTarjeta.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorTextoTarjeta()));
                tVExpiracion.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorVigencia()));
                tVMembresia.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorTextoMembresia()));
                tVMsjMembresia.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorLeyendaMembresia()));
                tVMsjVigencia.setTextColor(Color.parseColor(Utils.SharedPreferencesCustom.getUsuario((Activity) mContext).getColorLeyendaVigencia()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isPuedeGirar) {
                constraintLayoutTarjeta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ObjectAnimator animOut = ObjectAnimator.ofFloat(constraintLayoutTarjeta, "scaleY", 1f, 0f);
                        final ObjectAnimator animIn = ObjectAnimator.ofFloat(constraintLayoutTarjeta, "scaleY", 0f, 1f);

                        animOut.setInterpolator(new DecelerateInterpolator());
                        animIn.setInterpolator(new AccelerateDecelerateInterpolator());
                        animOut.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);

                                // Front to back: the membership line is repurposed to show the
                                // internal number with its own label. Name, number, expiry,
                                // validity label and photo are all hidden.
                                if (isTarjetaAnverso) {
                                    tVMembresia.setText(usuario.getNumeroInterno());
                                    tVMsjMembresia.setText("Número interno");

                                    tVExpiracion.setVisibility(View.INVISIBLE);
                                    iVFotoPerfil.setVisibility(View.INVISIBLE);
                                    tVNombreTarjeta.setVisibility(View.INVISIBLE);
                                    tVNumeroTarjeta.setVisibility(View.INVISIBLE);
                                    tVMsjVigencia.setVisibility(View.INVISIBLE);

                                    //aqui cargar el link de la foto de la tarjeta posterior
                                    try {
                                        Picasso.get().load(usuario.getReverso()).into(iVTarjeta);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    isTarjetaAnverso = false;
                                } else {
                                    // Back to front: the card number text is set again. The
                                    // membership label is restored from its literal and the
                                    // membership name from the string resource, undoing the
                                    // back-face texts.
                                    tVNumeroTarjeta.setText(usuario.getNumTarjeta());
                                    tVMsjMembresia.setText("Membresía");

                                    tVMembresia.setText(mContext.getResources().getString(R.string.nombre_membresia_card));

                                    if (usuario.isMostrarFotoPerfil()) iVFotoPerfil.setVisibility(View.VISIBLE);
                                    tVMsjVigencia.setVisibility(View.VISIBLE);
                                    tVExpiracion.setVisibility(View.VISIBLE);
                                    tVNombreTarjeta.setVisibility(View.VISIBLE);
                                    tVNumeroTarjeta.setVisibility(View.VISIBLE);

                                    try {
                                        Picasso.get().load(usuario.getAnverso()).into(iVTarjeta);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    isTarjetaAnverso = true;
                                }
                                // Expansion starts only after the content swap and the flag
                                // toggle.
                                animIn.start();
                            }
                        });
                        animOut.start();
                    }
                });
            }
        }
    }
}
