-- PostgreSQL schema for StateManagement: its two tables and the stored procedures it calls.

-- The columns stand in the order of the ORACLE insert in StateManagement.persistBO.
CREATE TABLE CXCOLLABSTATEBO (
    PROCESSID          varchar(255),
    PROPDOCID          varchar(255) NOT NULL,
    LOCALE             varchar(40),
    VERB               varchar(80)  NOT NULL,
    BUSINESSOBJECTTYPE varchar(255) NOT NULL,
    BUSOBJ             text
);

CREATE TABLE CXCOLLABSTATE (
    PROCESSID          varchar(255),
    PROPDOCID          varchar(255) NOT NULL,
    VERB               varchar(80)  NOT NULL,
    BUSINESSOBJECTTYPE varchar(255) NOT NULL,
    STATE              integer      NOT NULL,
    RETRYCOUNT         integer      NOT NULL,
    STATETIME          double precision
);

CREATE FUNCTION saveState(p_processid text, p_propdocid text, p_verb text, p_botype text,
                          p_state integer, p_retrycount integer, p_statetime double precision)
RETURNS void LANGUAGE sql AS $$
    INSERT INTO CXCOLLABSTATE
    VALUES (p_processid, p_propdocid, p_verb, p_botype, p_state, p_retrycount, p_statetime);
$$;

CREATE FUNCTION updateState(p_processid text, p_propdocid text, p_verb text, p_botype text,
                            p_state integer, p_retrycount integer)
RETURNS void LANGUAGE sql AS $$
    UPDATE CXCOLLABSTATE SET STATE = p_state, RETRYCOUNT = p_retrycount
    WHERE PROCESSID IS NOT DISTINCT FROM p_processid AND PROPDOCID = p_propdocid
      AND VERB = p_verb AND BUSINESSOBJECTTYPE = p_botype;
$$;

-- The retry count of the state row, null when there is none.
CREATE FUNCTION retrieveState(p_processid text, p_propdocid text, p_verb text, p_state integer,
                              OUT p_retrycount integer)
LANGUAGE sql AS $$
    SELECT RETRYCOUNT FROM CXCOLLABSTATE
    WHERE PROCESSID = p_processid AND PROPDOCID = p_propdocid AND VERB = p_verb AND STATE = p_state;
$$;

CREATE FUNCTION deleteState(p_processid text, p_propdocid text, p_verb text, p_state integer)
RETURNS void LANGUAGE sql AS $$
    DELETE FROM CXCOLLABSTATE
    WHERE PROCESSID = p_processid AND PROPDOCID = p_propdocid AND VERB = p_verb AND STATE = p_state;
$$;

-- Updates the row of the same process id, PropDoc id and object type, else inserts one.
CREATE FUNCTION SaveOrUpdateBO(p_processid text, p_propdocid text, p_locale text, p_verb text,
                               p_botype text, p_busobj text)
RETURNS void LANGUAGE plpgsql AS $$
BEGIN
    UPDATE CXCOLLABSTATEBO SET LOCALE = p_locale, VERB = p_verb, BUSOBJ = p_busobj
    WHERE PROCESSID IS NOT DISTINCT FROM p_processid AND PROPDOCID = p_propdocid
      AND BUSINESSOBJECTTYPE = p_botype;
    IF NOT FOUND THEN
        INSERT INTO CXCOLLABSTATEBO
        VALUES (p_processid, p_propdocid, p_locale, p_verb, p_botype, p_busobj);
    END IF;
END
$$;

CREATE FUNCTION deleteBO(p_processid text, p_propdocid text, p_botype text)
RETURNS void LANGUAGE sql AS $$
    DELETE FROM CXCOLLABSTATEBO
    WHERE PROCESSID = p_processid AND PROPDOCID = p_propdocid AND BUSINESSOBJECTTYPE = p_botype;
$$;
