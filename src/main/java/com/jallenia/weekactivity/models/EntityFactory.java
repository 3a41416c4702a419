/*
 * Creates an AnswerChangeEvent subclass carrying an answer id and a count through one static
 * method.
 */
package com.jallenia.weekactivity.models;

import app.model.AnswerChangeEvent;

public class EntityFactory extends AnswerChangeEvent {

    public static EntityFactory create(long id, int count){
        EntityFactory factory = new EntityFactory();
        factory.answerId = id;
        factory.count = count;
        return factory;
    }
}
