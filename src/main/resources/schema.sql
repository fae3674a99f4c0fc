-- Tablas de la base de datos de cada empresa (H2 en modo MySQL y MariaDB/MySQL); se puede correr de nuevo.
CREATE TABLE IF NOT EXISTS ti_users (
    usuario VARCHAR(60) NOT NULL PRIMARY KEY,
    password VARCHAR(200),
    nombre VARCHAR(120)
);
CREATE TABLE IF NOT EXISTS co_cuentas (
    cuenta VARCHAR(40) NOT NULL PRIMARY KEY,
    nombre VARCHAR(120)
);
CREATE TABLE IF NOT EXISTS co_config_contab_autom (
    clave VARCHAR(40) NOT NULL PRIMARY KEY,
    cuenta VARCHAR(40)
);
CREATE TABLE IF NOT EXISTS co_polizas_cab (
    poliza INT AUTO_INCREMENT PRIMARY KEY,
    fecha DATE,
    tipo VARCHAR(10),
    concepto VARCHAR(200),
    autor VARCHAR(60),
    pro_fi VARCHAR(20),
    uuid VARCHAR(60)
);
CREATE TABLE IF NOT EXISTS co_polizas_det (
    poliza INT NOT NULL,
    renglon INT NOT NULL,
    cuenta VARCHAR(40),
    interlocutor VARCHAR(40),
    concepto VARCHAR(200),
    cargo DECIMAL(14,2),
    abono DECIMAL(14,2),
    PRIMARY KEY (poliza, renglon)
);
INSERT IGNORE INTO co_config_contab_autom (clave, cuenta) VALUES
    ('compras', '601-01'), ('iva_acreditable', '118-01'), ('proveedores', '201-01'), ('clientes', '105-01'),
    ('ventas', '401-01'), ('iva_trasladado', '208-01'), ('sueldos', '601-02'), ('deducciones_nomina', '216-01'),
    ('nomina_por_pagar', '210-01');
INSERT IGNORE INTO co_cuentas (cuenta, nombre) VALUES
    ('105', 'Clientes'), ('105-01', 'Clientes nacionales'), ('118', 'IVA acreditable'), ('118-01', 'IVA acreditable pagado'),
    ('201', 'Proveedores'), ('201-01', 'Proveedores nacionales'), ('208', 'IVA trasladado'), ('208-01', 'IVA trasladado cobrado'),
    ('210', 'Nomina por pagar'), ('210-01', 'Sueldos por pagar'), ('216', 'Impuestos retenidos'), ('216-01', 'Deducciones de nomina'),
    ('401', 'Ingresos'), ('401-01', 'Ventas'), ('601', 'Gastos generales'), ('601-01', 'Compras'), ('601-02', 'Sueldos');
CREATE TABLE IF NOT EXISTS vt_doctos_cab (
    folio INT AUTO_INCREMENT PRIMARY KEY,
    tipo VARCHAR(3),
    fecha DATE,
    cliente VARCHAR(40),
    pedido INT,
    observaciones VARCHAR(200),
    estatus VARCHAR(20),
    total DECIMAL(14,2)
);
CREATE TABLE IF NOT EXISTS vt_doctos_det (
    folio INT NOT NULL,
    renglon INT NOT NULL,
    producto VARCHAR(40),
    cantidad DECIMAL(14,2),
    precio DECIMAL(14,2),
    importe DECIMAL(14,2),
    PRIMARY KEY (folio, renglon)
);
