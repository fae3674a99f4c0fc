-- Tablas de la base de datos de cada empresa (H2 en modo MySQL y MariaDB/MySQL); se puede correr de nuevo.
CREATE TABLE IF NOT EXISTS ti_users (
    usuario VARCHAR(60) NOT NULL PRIMARY KEY,
    password VARCHAR(200),
    nombre VARCHAR(120)
);
