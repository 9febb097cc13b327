// Stands in for the Conekta Android SDK's Card (card billing; not served here): the card to
// tokenize. Only the number is read (its last four digits name the card in the answer).
package io.conekta.conektasdk;

public class Card {
    final String number;

    public Card(String name, String number, String cvc, String expMonth, String expYear) {
        this.number = number;
    }
}
